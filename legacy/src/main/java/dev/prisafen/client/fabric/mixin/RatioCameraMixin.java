/*
 * Adjusts, through PrisafenHud, the aspect argument of gluPerspective in four class_524 render
 * methods and the distance stored to a local in transformCamera.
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
public abstract class RatioCameraMixin {
	@ModifyArg(method = {"setupCamera", "renderHand", "renderWorld(IFJ)V", "renderClouds"}, at = @At(value = "INVOKE", target = "Lorg/lwjgl/util/glu/Project;gluPerspective(FFFF)V", remap = false), index = 1)
	private float prisafen$ratio(float aspect) {
		class_1600 client = class_1600.method_2965();
		// Divides the aspect by PrisafenHud.stretch of width over height. Math.max(1, …) keeps a
		// zero height from dividing by zero, so 1920 by 0 is treated as 1920 by 1.
		return aspect / PrisafenHud.stretch((float)client.field_3801 / Math.max(1, client.field_3802));
	}

	@ModifyVariable(method = "transformCamera", at = @At("STORE"), index = 10)
	private double prisafen$distance(double distance) {
		// Replaces local slot 10 at the point it is stored; the double is narrowed to float before
		// PrisafenHud.cameraDistance sees it.
		return PrisafenHud.cameraDistance((float)distance);
	}
}
