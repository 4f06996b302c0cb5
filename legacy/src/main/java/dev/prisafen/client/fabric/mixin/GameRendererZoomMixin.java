/*
 * Divides the field of view returned by getFov by PrisafenHud's zoom factor, and asks the world
 * renderer to refresh when the zoom or the aspect ratio changes.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.class_1600;
import net.minecraft.class_524;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Zooms the view by narrowing the field of view.
@Mixin(class_524.class)
public abstract class GameRendererZoomMixin {
    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void prisafen$zoom(float tickDelta, boolean changingFov, CallbackInfoReturnable<Float> callback) {
        float zoom = PrisafenHud.zoom();
        class_1600 client = class_1600.method_2965();
        // Refreshes the world renderer when the zoom or the window's aspect ratio changed.
        if (changingFov && PrisafenHud.viewChanged(zoom, (float) client.field_3801 / Math.max(1, client.field_3802))
                && client.field_3804 != null) {
            client.field_3804.method_9917();
        }
        if (changingFov && zoom > 1.0F) {
            // A zoom of 4 turns 70 into 17.5; factors of 1 or less leave the original value.
            callback.setReturnValue(callback.getReturnValue() / zoom);
        }
    }
}
