/*
 * Divides the field of view that Camera.calculateFov returns by the zoom from PrisafenHud, and
 * asks the level renderer to update when viewChanged reports a change.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Camera.class)
public abstract class CameraZoomMixin {
    @Inject(method = "calculateFov(F)F", at = @At("RETURN"), cancellable = true)
    private void prisafen$zoom(float partialTicks, CallbackInfoReturnable<Float> callback) {
        float zoom = PrisafenHud.zoom();

        // ask the level renderer for an update whenever the zoom or window shape changes
        Minecraft client = Minecraft.getInstance();
        // The aspect ratio is width over height, and Math.max keeps the divisor at least 1 so a
        // zero-height window cannot divide by zero.
        if (PrisafenHud.viewChanged(zoom, (float) client.getWindow().getWidth()
                / Math.max(1, client.getWindow().getHeight())) && client.levelRenderer != null) {
            client.levelRenderer.needsUpdate();
        }

        // Dividing narrows the view: a 70-degree field of view with zoom 4 becomes 17.5. A zoom at
        // or below 1 leaves the returned value as it is.
        if (zoom > 1.0F) callback.setReturnValue(callback.getReturnValue() / zoom);
    }
}
