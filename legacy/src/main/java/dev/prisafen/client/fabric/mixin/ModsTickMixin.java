/*
 * At the head of each client tick, ticks PrisafenFabricBadge and then PrisafenHud, telling the HUD
 * whether field_3803 and field_10310 are both present; the flag is false on any tick that lacks
 * either.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.fabric.PrisafenFabricBadge;
import dev.prisafen.client.mods.PrisafenHud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(net.minecraft.class_1600.class)
public abstract class ModsTickMixin {
	@Inject(method = "tick", at = @At("HEAD"))
	private void prisafen$mods(CallbackInfo callback) {
		net.minecraft.class_1600 client = (net.minecraft.class_1600)(Object)this;
		PrisafenFabricBadge.tick();
		PrisafenHud.tick(client.field_3803 != null && client.field_10310 != null);
	}
}
