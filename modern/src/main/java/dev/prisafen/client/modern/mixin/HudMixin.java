/*
 * After the HUD is drawn each frame, draws the client's overlay over it (waypoints, HUD mods and
 * the HUD layer) and then the custom crosshair, as the 1.8.9 adapters draw it: in first person,
 * or in third person where that is allowed.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.modern.PrisafenCanvas;
import dev.prisafen.client.modern.PrisafenMusicHud;
import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The HUD overlay and the custom crosshair, over the game's own HUD. */
@Mixin(Hud.class)
public abstract class HudMixin {

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/DeltaTracker;)V", at = @At("TAIL"))
    private void prisafen$overlay(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker, CallbackInfo callback) {
        PrisafenMusicHud.render(graphics);

        if (PrisafenHud.customCrosshair() && (Minecraft.getInstance().options.getCameraType().isFirstPerson() || PrisafenHud.thirdPersonCrosshair())) {
            PrisafenHud.crosshair(PrisafenCanvas.of(graphics), graphics.method_51421(), graphics.method_51443());
        }
    }
}
