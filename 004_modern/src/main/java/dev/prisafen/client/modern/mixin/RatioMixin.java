/*
 * Widens or narrows every projection matrix after getProjectionMatrix builds it, by applying to
 * the returned matrix a scaling matrix whose x factor comes from PrisafenHud.stretch and whose y
 * and z factors stay 1.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.class_1159;
import net.minecraft.class_310;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_757.class)
public abstract class RatioMixin
{
    @Inject(method = "getProjectionMatrix(D)Lcom/mojang/math/Matrix4f;", at = @At("RETURN"))
    private void prisafen$ratio(double fov, CallbackInfoReturnable<class_1159> callback)
    {
        class_1159 matrix = callback.getReturnValue();
        // The float cast keeps the ratio fractional: 1920 by 1080 gives about 1.78 instead of 1.
        matrix.method_22672(class_1159.method_24019(
                PrisafenHud.stretch(class_310.method_1551().method_22683().method_4489()
                        / (float) class_310.method_1551().method_22683().method_4506()),
                1F, 1F));
    }
}
