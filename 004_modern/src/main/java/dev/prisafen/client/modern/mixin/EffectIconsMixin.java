/*
 * Adjusts the effect icons drawn by renderEffects: a HEAD hook cancels the vanilla drawing when
 * PrisafenHud hides effects, and a TAIL hook draws PrisafenHud's own icons after it. A cancel at
 * HEAD returns before the TAIL hook is reached, so hiding also suppresses the extra icons.
 */
package dev.prisafen.client.modern.mixin;

import com.google.common.collect.Ordering;

import dev.prisafen.client.modern.PrisafenCanvas;
import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class EffectIconsMixin {
    @Inject(method = "renderEffects(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/DeltaTracker;)V", at = @At("HEAD"), cancellable = true)
    private void prisafen$hide(class_332 graphics, class_9779 deltaTracker, CallbackInfo callback) {
        if (PrisafenHud.hideEffects())
            callback.cancel();
    }

    @Inject(method = "renderEffects(Lnet/minecraft/client/gui/GuiGraphics;Lnet/minecraft/client/DeltaTracker;)V", at = @At("TAIL"))
    private void prisafen$effects(class_332 graphics, class_9779 deltaTracker, CallbackInfo callback) {
        class_310 client = class_310.method_1551();
        if (!PrisafenHud.effectIcons() || client.field_1724 == null)
            return;
        int good = 0;
        int bad = 0;
        // Effects are walked in reverse natural order, and each group keeps its own counter so
        // beneficial and harmful icons fill two separate rows leftward from the right edge.
        for (class_1293 effect : Ordering.natural().reverse().sortedCopy(client.field_1724.method_6026())) {
            // Effects for which method_5592 is false are skipped and do not take up a slot.
            if (!effect.method_5592())
                continue;
            boolean beneficial = ((class_1291) effect.method_5579().comp_349()).method_5573();
            // Example: the second beneficial effect gets good = 2 and sits at screen width minus
            // 50; harmful icons use bad the same way.
            int x = graphics.method_51421() - 25 * (beneficial ? ++good : ++bad);
            // Harmful icons sit 26 pixels below beneficial ones, the block starts at y 16 instead
            // of 1 when method_1530 is true, and effects for which method_48559 is true pass -1 in
            // place of method_5584's value.
            PrisafenHud.effectIcon(PrisafenCanvas.of(graphics), x, (client.method_1530() ? 16 : 1) + (beneficial ? 0 : 26),
                    effect.method_48559() ? -1 : effect.method_5584(), effect.method_5578());
        }
    }
}
