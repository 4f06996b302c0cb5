/*
 * Hooks two HUD routines of class_371. After showCrosshair returns true, the custom crosshair is
 * drawn through PrisafenHud and the result is then overwritten to false. The scoreboard objective
 * draw is cancelled at its start while PrisafenMods.SCOREBOARD is enabled.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.fabric.PrisafenFabricCanvas;
import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenMods;

import net.minecraft.class_1600;
import net.minecraft.class_2403;
import net.minecraft.class_372;
import net.minecraft.class_389;

import org.lwjgl.opengl.GL11;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(net.minecraft.class_371.class)
public abstract class HudElementsMixin {
	@Inject(method = "showCrosshair", at = @At("RETURN"), cancellable = true)
	private void prisafen$crosshair(CallbackInfoReturnable<Boolean> callback) {
		class_1600 client = class_1600.method_2965();
		// Draws only when the original result was true and the custom crosshair is on, and then
		// only when field_949 is 0 or thirdPersonCrosshair() allows other values; e.g. field_949
		// of 1 with that option off leaves the original result untouched.
		if (callback.getReturnValue() && PrisafenHud.customCrosshair() && (client.field_3823.field_949 == 0 || PrisafenHud.thirdPersonCrosshair())) {
			// A new class_389 is built on each call; its two sizes are truncated to int before
			// they reach the crosshair.
			class_389 window = new class_389(client);
			PrisafenHud.crosshair(PrisafenFabricCanvas.INSTANCE, (int)window.method_1047(), (int)window.method_1048());
			// Restore the GL state and icon texture the vanilla HUD expects after the custom crosshair
			class_2403.method_9855();
			class_2403.method_9843();
			class_2403.method_9828();
			class_2403.method_9805(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ZERO);
			class_2403.method_9825(1.0F, 1.0F, 1.0F, 1.0F);
			net.minecraft.class_1653 icons = class_372.field_6292;
			client.method_5570().method_5847(icons);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, client.method_5570().method_5852(icons).method_5855());
			// Set last, after the state and texture calls, so the caller receives false whenever
			// the custom crosshair drew.
			callback.setReturnValue(false);
		}
	}
	@Inject(method = "renderScoreboardObjective", at = @At("HEAD"), cancellable = true)
	private void prisafen$scoreboard(net.minecraft.class_1467 objective, net.minecraft.class_389 window, CallbackInfo callback) {
		// Cancelling at HEAD means none of the original objective code runs while the mod is
		// enabled.
		if (PrisafenMods.SCOREBOARD.enabled) callback.cancel();
	}
}
