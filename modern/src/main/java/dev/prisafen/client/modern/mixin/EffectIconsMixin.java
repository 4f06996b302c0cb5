/*
 * Makes two injections into the HUD's effect drawing. At HEAD it cancels the vanilla effect icons
 * when PrisafenHud asks to hide them. At TAIL it draws PrisafenHud's own icon for each shown effect.
 * A cancelled call never reaches TAIL, so hiding also suppresses the custom icons. Beneficial and
 * harmful effects are laid out in two rows from the right screen edge, and each row is counted
 * separately.
 */
package dev.prisafen.client.modern.mixin;

import com.google.common.collect.Ordering;

import dev.prisafen.client.modern.PrisafenCanvas;
import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.world.effect.MobEffectInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Hides the vanilla effect icons, or draws the custom effect icons after them. */
@Mixin(Hud.class)
public abstract class EffectIconsMixin {

    @Inject(method = "extractEffects(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/DeltaTracker;)V", at = @At("HEAD"), cancellable = true)
    private void prisafen$hide(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo callback) {
        if (PrisafenHud.hideEffects()) {
            callback.cancel();
        }
    }

    @Inject(method = "extractEffects(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/DeltaTracker;)V", at = @At("TAIL"))
    private void prisafen$effects(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo callback) {
        Minecraft client = Minecraft.getInstance();

        // Nothing is drawn when the custom icons are off, when there is no player, or when the
        // open screen already lists active effects itself.
        if (!PrisafenHud.effectIcons() || client.player == null || client.gui.screen() != null && client.gui.screen().showsActiveEffects()) {
            return;
        }

        int good = 0;
        int bad = 0;

        // Effects are visited in reverse natural order. An effect whose showIcon is false is
        // skipped before it takes a slot in either row.
        for (MobEffectInstance effect : Ordering.natural().reverse().sortedCopy(client.player.getActiveEffects())) {
            if (!effect.showIcon()) {
                continue;
            }

            boolean beneficial = effect.getEffect().value().isBeneficial();
            int guiWidth = graphics.guiWidth();
            int i;

            // Each row has its own counter, which starts at 1 for that row's first icon.
            if (beneficial) {
                i = ++good;
            } else {
                i = ++bad;
            }

            // Example: with guiWidth 320, the first beneficial icon sits at x 295 and the second
            // at 270. The first harmful icon also sits at 295, in its own row.
            int x = guiWidth - 25 * i;

            // The harmful row sits 26 below the beneficial row. Both rows start at y 16 instead of
            // 1 in demo mode. An infinite duration is passed as -1.
            PrisafenHud.effectIcon(
                    PrisafenCanvas.of(graphics),
                    x,
                    (client.isDemo() ? 16 : 1) + (beneficial ? 0 : 26),
                    effect.isInfiniteDuration() ? -1 : effect.getDuration(),
                    effect.getAmplifier()
            );
        }
    }
}
