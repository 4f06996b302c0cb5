/*
 * Divides the computed field of view by PrisafenHud's zoom factor, and asks the level renderer to
 * update when PrisafenHud reports that zoom or aspect ratio changed.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(GameRenderer.class)
public abstract class GameRendererZoomMixin {
    @Inject(method = "getFov(Lnet/minecraft/client/Camera;FZ)D", at = @At("RETURN"), cancellable = true)
    private void prisafen$zoom(Camera camera, float partialTick, boolean useSetting, CallbackInfoReturnable<Double> callback) {
        float zoom = PrisafenHud.zoom();
        Minecraft client = Minecraft.getInstance();

        // Math.max(1, height) prevents division by zero when the window height is 0; calls made
        // without the FOV setting are skipped here and below.
        if (useSetting && PrisafenHud.viewChanged(
                zoom, (float) client.getWindow().getWidth() / Math.max(1, client.getWindow().getHeight())
        ) && client.levelRenderer != null) client.levelRenderer.needsUpdate();

        // A zoom of 2 turns a 70-degree result into 35, while factors of 1 or less leave the
        // result unchanged.
        if (useSetting && zoom > 1) callback.setReturnValue(callback.getReturnValue() / zoom);
    }
}
