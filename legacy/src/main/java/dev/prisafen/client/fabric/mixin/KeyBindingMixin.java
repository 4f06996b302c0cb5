/*
 * Before class_327.onKeyPressed handles a code, tells PrisafenHud whether it matched the field_940
 * binding (true) or the field_941 binding (false).
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.class_1600;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(net.minecraft.class_327.class)
public abstract class KeyBindingMixin {
	@Inject(method = "onKeyPressed", at = @At("HEAD"))
	private static void prisafen$click(int code, CallbackInfo callback) {
		class_1600 client = class_1600.method_2965();
		// Code 0 is ignored, and so is every code while field_10310 is null. field_940 is checked
		// first, so when both bindings share a code only clicked(true) fires.
		if (code == 0 || client.field_10310 == null) return;
		if (code == client.field_3823.field_940.method_6623()) PrisafenHud.clicked(true);
		else if (code == client.field_3823.field_941.method_6623()) PrisafenHud.clicked(false);
	}
}
