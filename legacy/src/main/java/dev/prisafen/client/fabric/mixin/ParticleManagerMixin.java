/*
 * Filters particles during renderParticles. At its start a class_538 is built from
 * FrustumAccessor.prisafen$current() and placed at the camera's interpolated position. Every
 * Particle.draw call inside is then routed through a test of that view against the particle's box.
 */
package dev.prisafen.client.fabric.mixin;

import net.minecraft.class_502;
import net.minecraft.class_520;
import net.minecraft.class_538;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(net.minecraft.class_503.class)
public abstract class ParticleManagerMixin {
	/**
	 * Rebuilt at the head of every renderParticles call; the redirect below reads it and depends
	 * on this having run first in the same call.
	 */
	@Unique private class_538 prisafen$view;
	@Inject(method = "renderParticles", at = @At("HEAD"))
	private void prisafen$prepare(net.minecraft.class_864 camera, float tickDelta, CallbackInfo callback) {
		prisafen$view = new class_538(FrustumAccessor.prisafen$current());
		// Each axis is prev + (current - prev) * tickDelta; e.g. field_3211 at 4, field_3252 at 6
		// and tickDelta 0.25 give 4.5.
		prisafen$view.method_1490(camera.field_3211 + (camera.field_3252 - camera.field_3211) * tickDelta, camera.field_3212 + (camera.field_3253 - camera.field_3212) * tickDelta, camera.field_3213 + (camera.field_3254 - camera.field_3213) * tickDelta);
	}
	// Skips particles outside the view frustum
	@Redirect(method = "renderParticles", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/particle/Particle;draw(Lnet/minecraft/client/render/BufferBuilder;Lnet/minecraft/entity/Entity;FFFFFF)V"))
	private void prisafen$draw(class_502 particle, class_520 buffer, net.minecraft.class_864 camera, float tickDelta, float x, float y, float z, float w, float v) {
		// The box from method_10945 is passed through method_587 with 2.5 per axis. Only when
		// method_1491 accepts it does the original draw run, with its arguments unchanged;
		// otherwise that particle is skipped this frame.
		if (prisafen$view.method_1491(particle.method_10945().method_587(2.5D, 2.5D, 2.5D))) particle.method_1283(buffer, camera, tickDelta, x, y, z, w, v);
	}
}
