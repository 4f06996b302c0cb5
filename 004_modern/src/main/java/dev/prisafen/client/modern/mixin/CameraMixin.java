/*
 * While freelook is active and the camera is following the local player, the camera takes the
 * freelook yaw and pitch instead of the rotation alignWithEntity computed. A HEAD injection makes
 * this decision once per alignWithEntity call and stores it in a field. Both setRotation calls
 * inside that method are redirected through one helper, which reads the field. Because the head
 * injection runs before either call, the helper always sees the decision for the current call.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.modern.PrisafenFreelook;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Lets freelook move the view: while freelook is active for the local player,
 * the camera takes the freelook rotation instead of the entity's.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {
    /**
     * Recomputed at the start of every alignWithEntity call, so a stale value never carries over
     * to a later frame or a different entity.
     */
    @Unique private boolean prisafen$freelook;

    @Shadow protected abstract void setRotation(float yaw, float pitch);
    @Shadow public abstract Entity entity();

    @Inject(method = "alignWithEntity(F)V", at = @At("HEAD"))
    private void prisafen$beginAlign(float partialTicks, CallbackInfo callback) {
        // A null entity or any entity other than the local player keeps vanilla rotation, even
        // while freelook is active.
        var entity = entity();
        prisafen$freelook = PrisafenFreelook.active()
                && entity != null
                && entity == Minecraft.getInstance().player;
    }

    /**
     * Ordinals 0 and 1 cover the first and second setRotation calls in alignWithEntity, so
     * whichever branch runs, the rotation passes through prisafen$rotate.
     */
    @Redirect(method = "alignWithEntity(F)V", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/Camera;setRotation(FF)V", ordinal = 0))
    private void prisafen$riddenRotation(Camera camera, float yaw, float pitch) {
        prisafen$rotate(yaw, pitch);
    }

    @Redirect(method = "alignWithEntity(F)V", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/Camera;setRotation(FF)V", ordinal = 1))
    private void prisafen$rotation(Camera camera, float yaw, float pitch) {
        prisafen$rotate(yaw, pitch);
    }

    @Unique
    private void prisafen$rotate(float yaw, float pitch) {
        // The incoming yaw and pitch are discarded only in freelook; otherwise they are passed
        // through unchanged.
        if (prisafen$freelook) setRotation(PrisafenFreelook.yaw(), PrisafenFreelook.pitch());
        else setRotation(yaw, pitch);
    }
}
