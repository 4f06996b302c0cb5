/*
 * Routes mouse look into PrisafenFreelook while freelook is active. It also brackets
 * transformCamera with swapIn and swapOut, so the freelook view is in place only during that
 * camera transform.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.fabric.PrisafenFreelook;

import net.minecraft.class_1600;
import net.minecraft.class_518;
import net.minecraft.class_524;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Diverts the local look deltas into the freelook camera while it is active, and swaps the
// freelook view in around the camera transform.
@Mixin(class_524.class)
public abstract class GameRendererFreelookMixin {
    @Redirect(method = "render(FJ)V", at =
            @At(value = "INVOKE", target = "Lnet/minecraft/entity/player/ClientPlayerEntity;increaseTransforms(FF)V"))
    private void prisafen$turn(class_518 player, float deltaYaw, float deltaPitch) {
        // While freelook is active, the deltas go only to the freelook camera and the player's own
        // rotation stays fixed; otherwise the original call runs with the same arguments.
        if (PrisafenFreelook.active()) {
            PrisafenFreelook.turn(deltaYaw, deltaPitch);
        } else {
            player.method_2534(deltaYaw, deltaPitch);
        }
    }

    @Inject(method = "transformCamera", at = @At("HEAD"))
    private void prisafen$beginCamera(float tickDelta, CallbackInfo callback) {
        // Must stay paired with swapOut at RETURN; the value of method_9388() is handed over for
        // the swap.
        PrisafenFreelook.swapIn(class_1600.method_2965().method_9388());
    }

    @Inject(method = "transformCamera", at = @At("RETURN"))
    private void prisafen$endCamera(float tickDelta, CallbackInfo callback) {
        PrisafenFreelook.swapOut();
    }
}
