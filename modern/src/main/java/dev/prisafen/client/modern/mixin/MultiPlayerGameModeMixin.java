/*
 * Reports melee hits to PrisafenHud at the start of MultiPlayerGameMode.attack, passing the distance
 * from the player's eyes to the point the crosshair hit.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(MultiPlayerGameMode.class)
public abstract class MultiPlayerGameModeMixin {

    @Inject(method = "attack(Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/entity/Entity;)V", at = @At("HEAD"))
    private void prisafen$attack(Player player, Entity target, CallbackInfo callback) {
        Minecraft client = Minecraft.getInstance();
        // Only the local player's hits count, with a crosshair target, on a living target whose
        // hurtTime is at most 2; e.g. 3 records no hit.
        if (player == client.player && client.hitResult != null && target instanceof LivingEntity living && living.hurtTime <= 2) {
            PrisafenHud.hit(client.hitResult.getLocation().distanceTo(player.getEyePosition()));
        }
    }
}
