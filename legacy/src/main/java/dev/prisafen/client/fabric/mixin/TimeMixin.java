/*
 * Rewrites the world's time for the span of render(FJ)V. The start hook saves the world and its
 * real value in the two unique fields, and the return hook reads them back to restore it.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.mods.PrisafenTime;

import net.minecraft.class_1600;
import net.minecraft.class_478;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(net.minecraft.class_524.class)
public abstract class TimeMixin {
	@Unique private class_478 prisafen$world;
	@Unique private long prisafen$real;

	// Shows the adjusted time while rendering and restores the real time afterwards
	@Inject(method = "render(FJ)V", at = @At("HEAD"))
	private void prisafen$timeStart(float tickDelta, long limitTime, CallbackInfo callback) {
		class_478 world = class_1600.method_2965().field_3803;
		// Cleared first so that a world saved on an earlier frame is never restored on a frame
		// with no world or no change.
		prisafen$world = null;
		if (world == null) return;
		long real = world.method_3588().method_220();
		long shown = PrisafenTime.time(real);
		// When PrisafenTime.time returns the real value unchanged, prisafen$world stays null and the
		// end hook writes nothing.
		if (shown == real) return;
		prisafen$world = world;
		prisafen$real = real;
		world.method_3588().method_212(shown);
	}

	@Inject(method = "render(FJ)V", at = @At("RETURN"))
	private void prisafen$timeEnd(float tickDelta, long limitTime, CallbackInfo callback) {
		if (prisafen$world != null) prisafen$world.method_3588().method_212(prisafen$real);
		// Reset after restoring so that each render starts from an empty saved state.
		prisafen$world = null;
	}
}
