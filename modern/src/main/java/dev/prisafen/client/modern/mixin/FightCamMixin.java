/*
 * Replaces the distance argument of the camera's max-zoom method with PrisafenHud.cameraDistance
 * before that method's body uses it.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_4184.class)
public abstract class FightCamMixin {

    @ModifyVariable(method = "getMaxZoom(D)D", at = @At("HEAD"), argsOnly = true)
    private double prisafen$distance(double distance) {
        // The double is narrowed to float for the call, and the result is widened back to double.
        return PrisafenHud.cameraDistance((float) distance);
    }
}
