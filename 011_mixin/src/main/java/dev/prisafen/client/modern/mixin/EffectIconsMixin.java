/*
 * Hooks the effect rendering of class_329 twice. The HEAD hook cancels the whole method when
 * PrisafenHud.hideEffects() is true, and then the TAIL hook never runs. Otherwise the TAIL hook
 * adds icons through PrisafenHud.effectIcon after the vanilla drawing, placing beneficial effects
 * in one row and all others in a row below it.
 */
package dev.prisafen.client.modern.mixin;

import com.google.common.collect.Ordering;

import dev.prisafen.client.modern.PrisafenCanvas;
import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.class_1293;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class EffectIconsMixin {

    @Inject(method = "renderEffects(Lnet/minecraft/client/gui/GuiGraphics;)V",
            at = @At("HEAD"),
            cancellable = true)
    private void prisafen$hide(class_332 graphics, CallbackInfo callback) {
        if (PrisafenHud.hideEffects()) callback.cancel();
    }

    @Inject(method = "renderEffects(Lnet/minecraft/client/gui/GuiGraphics;)V",
            at = @At("TAIL"))
    private void prisafen$effects(class_332 graphics, CallbackInfo callback) {
        final class_310 client = class_310.method_1551();
        if (!PrisafenHud.effectIcons() || client.field_1724 == null) return;

        int good = 0;
        int bad = 0;
        // Sorts a copy in reverse natural order, so the player's own effect collection is never
        // reordered.
        for (class_1293 effect : Ordering.natural().reverse().sortedCopy(client.field_1724.method_6026())) {
            // Effects for which method_5592 returns false get no icon and take no slot.
            if (!effect.method_5592()) continue;

            final boolean beneficial = effect.method_5579().method_5573();
            final int position;
            // Each row has its own counter, starting at 1, so the two rows fill leftward from the
            // right edge independently.
            if (beneficial) position = ++good;
            else position = ++bad;

            // For example, with a width of 320 the second beneficial effect lands at x 270. Its y
            // is 1, or 16 when method_1530 is true, plus 26 for the non-beneficial row. The
            // duration is passed as -1 when method_48559 is true.
            PrisafenHud.effectIcon(PrisafenCanvas.of(graphics),
                    graphics.method_51421() - 25 * position,
                    (client.method_1530() ? 16 : 1) + (beneficial ? 0 : 26),
                    effect.method_48559() ? -1 : effect.method_5584(),
                    effect.method_5578());
        }
    }
}
