/*
 * Runs after the player renderer picks an arm's pose. While the player has held the item in use for
 * fewer ticks than PrisafenHud.shieldDelay(), a BLOCK pose is replaced by ITEM.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.HumanoidArm;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AvatarRenderer.class)
public abstract class ShieldDelayMixin {

    @Inject(method = "getArmPose(Lnet/minecraft/world/entity/Avatar;Lnet/minecraft/world/entity/HumanoidArm;)Lnet/minecraft/client/model/HumanoidModel$ArmPose;",
            at = @At("RETURN"), cancellable = true)
    private static void prisafen$shield(Avatar avatar, HumanoidArm arm, CallbackInfoReturnable<HumanoidModel.ArmPose> callback) {
        // Once the count reaches the delay, the game's pose stands. For example, with a delay of 5,
        // ticks 0 to 4 get the held-item pose and 5 onward keep the blocking one.
        if (callback.getReturnValue() == HumanoidModel.ArmPose.BLOCK && avatar.getTicksUsingItem() < PrisafenHud.shieldDelay()) {
            callback.setReturnValue(HumanoidModel.ArmPose.ITEM);
        }
    }
}
