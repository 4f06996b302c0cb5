/*
 * The game shows no name tag on the camera's own player. With "Name tag in third person" on
 * (PrisafenModernClient.ownNametag), the local player's own tag shows where the game draws that
 * player, that is, with the camera away from its eyes (F5).
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.modern.PrisafenModernClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** The own name tag in third person. */
@Mixin(LivingEntityRenderer.class)
public abstract class NameTagMixin {

    @Inject(method = "shouldShowName(Lnet/minecraft/world/entity/LivingEntity;)Z", at = @At("RETURN"), cancellable = true)
    private void prisafen$ownName(LivingEntity entity, CallbackInfoReturnable<Boolean> callback) {
        if (PrisafenModernClient.ownNametag && entity == Minecraft.getInstance().player && !entity.isInvisible()) {
            callback.setReturnValue(true);
        }
    }
}
