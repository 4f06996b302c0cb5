/*
 * Corrects the camera's projections by a stretch factor that PrisafenHud computes from the window's
 * width-to-height ratio. The perspective width ratio is divided by the factor, and the culling
 * matrix's horizontal scale is multiplied by it.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Applies the HUD's stretch factor to the perspective and culling projections. */
@Mixin(Camera.class)
public abstract class RatioMixin {
    @ModifyVariable(method = "setupPerspective(FFFFF)V", at = @At("HEAD"), argsOnly = true, ordinal = 3)
    private float prisafen$width(float widthRatio) {
        // The window size is read on every call, so a resize applies on the next call. The float
        // cast keeps the ratio fractional: 1920 by 1080 gives 1.777, not 1.
        return widthRatio / PrisafenHud.stretch((float) Minecraft.getInstance().getWindow().getWidth()
                / Minecraft.getInstance().getWindow().getHeight());
    }

    @Inject(method = "createProjectionMatrixForCulling()Lorg/joml/Matrix4f;", at = @At("RETURN"))
    private void prisafen$culling(CallbackInfoReturnable<Matrix4f> callback) {
        Matrix4f matrix = callback.getReturnValue();
        // m00 is the matrix's x scale. Changing it in place alters the object the caller receives,
        // so no new return value is set.
        matrix.m00(matrix.m00() * PrisafenHud.stretch((float) Minecraft.getInstance().getWindow().getWidth()
                / Minecraft.getInstance().getWindow().getHeight()));
    }
}
