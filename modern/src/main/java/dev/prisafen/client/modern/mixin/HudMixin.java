/*
 * After the HUD is drawn each frame, draws the client's overlay over it (waypoints, HUD mods and
 * the HUD layer) and then the custom crosshair, as the 1.8.9 adapters draw it: in first person,
 * or in third person where that is allowed. Where it is drawn, the game's crosshair is not; while
 * Hide Scoreboard is on, the game's sidebar objective is not drawn either.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.modern.PrisafenCanvas;
import dev.prisafen.client.modern.PrisafenMusicHud;
import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenMods;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.minecraft.world.scores.Objective;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The HUD overlay and the custom crosshair, over the game's own HUD. */
@Mixin(Hud.class)
public abstract class HudMixin {

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/DeltaTracker;)V", at = @At("TAIL"))
    private void prisafen$overlay(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo callback) {
        PrisafenMusicHud.render(graphics);

        if (prisafen$customCrosshair()) {
            PrisafenHud.crosshair(PrisafenCanvas.of(graphics), graphics.method_51421(), graphics.method_51443());
        }
    }

    @Inject(method = "extractCrosshair(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/DeltaTracker;)V", at = @At("HEAD"), cancellable = true)
    private void prisafen$gameCrosshair(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo callback) {
        if (prisafen$customCrosshair()) callback.cancel();
    }

    @Inject(method = "extractScoreboardSidebar(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/world/scores/Objective;)V", at = @At("HEAD"), cancellable = true)
    private void prisafen$scoreboard(GuiGraphicsExtractor graphics, Objective objective, CallbackInfo callback) {
        if (PrisafenMods.SCOREBOARD.enabled) callback.cancel();
    }

    @Unique
    private static boolean prisafen$customCrosshair() {
        return PrisafenHud.customCrosshair() && (Minecraft.getInstance().options.getCameraType().isFirstPerson() || PrisafenHud.thirdPersonCrosshair());
    }
}
