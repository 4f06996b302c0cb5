/*
 * Brackets class_530.setupTerrain with PrisafenFreelook: swapIn runs at its start with the client's
 * method_9388 value, and swapOut runs at its return, so whatever is swapped in lasts only for that
 * call.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.fabric.PrisafenFreelook;

import net.minecraft.class_1600;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(net.minecraft.class_530.class)
public abstract class TerrainFreelookMixin {
	@Inject(method = "setupTerrain", at = @At("HEAD"))
	private void prisafen$begin(net.minecraft.class_864 entity, double tickDelta, net.minecraft.class_536 view, int frame, boolean spectator, CallbackInfo callback) {
		PrisafenFreelook.swapIn(class_1600.method_2965().method_9388());
	}

	@Inject(method = "setupTerrain", at = @At("RETURN"))
	private void prisafen$end(net.minecraft.class_864 entity, double tickDelta, net.minecraft.class_536 view, int frame, boolean spectator, CallbackInfo callback) {
		PrisafenFreelook.swapOut();
	}
}
