/*
 * Reports melee hits to PrisafenHud at the start of class_477.attackEntity, passing the value that
 * field_600.method_618 returns for the player's method_10958(1.0F) result.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.class_1600;
import net.minecraft.class_1699;
import net.minecraft.class_988;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(net.minecraft.class_477.class)
public abstract class InteractionManagerMixin {
	@Inject(method = "attackEntity", at = @At("HEAD"))
	private void prisafen$attack(class_988 player, net.minecraft.class_864 target, CallbackInfo callback) {
		class_1600 client = class_1600.method_2965();
		// Only the local player field_10310 counts, field_3822 and its field_600 must both be
		// non-null, and the target must be a class_1699 whose field_6773 is at most 2; e.g. 3
		// records no hit.
		if (player == client.field_10310 && client.field_3822 != null && client.field_3822.field_600 != null && target instanceof class_1699 living && living.field_6773 <= 2) {
			PrisafenHud.hit(client.field_3822.field_600.method_618(player.method_10958(1.0F)));
		}
	}
}
