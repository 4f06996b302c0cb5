/*
 * Changes the camera projection and camera distance. The aspect argument of gluPerspective in each
 * listed method is divided by PrisafenHud.stretch, and the local stored at index 10 in
 * transformCamera is replaced by PrisafenHud.cameraDistance.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.class_1600;
import net.minecraft.class_524;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_524.class)
public abstract class ModernGameRendererMixin {
    @ModifyArg(method = {"setupCamera", "renderHand", "renderWorld(IFJ)V", "method_9777"}, index = 1, at = @At(value = "INVOKE", target = "Lorg/lwjgl/util/glu/Project;gluPerspective(FFFF)V", remap = false))
    private float prisafen$ratio(float aspect) {
        class_1600 client = class_1600.method_2965();
        // Math.max(1, ...) keeps a zero field_3802 from dividing by zero. For example, 1920 and
        // 1080 give about 1.778, and a stretch result of 1 leaves the aspect unchanged.
        return aspect / PrisafenHud.stretch((float) client.field_3801 / Math.max(1, client.field_3802));
    }

    @ModifyVariable(method = "transformCamera", at = @At("STORE"), index = 10)
    private double prisafen$distance(double distance) {
        // The distance is narrowed to float for PrisafenHud, so precision beyond float is lost on
        // the way back.
        return PrisafenHud.cameraDistance((float) distance);
    }
}
