/*
 * Sends both setRotation calls inside alignWithEntity through one helper. While freelook is active
 * and the camera follows the local player, the camera takes its yaw and pitch from PrisafenFreelook
 * instead of from the entity. The HEAD injection decides this once per call and stores it in a
 * field that the two redirects then read, so it must run before them.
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
 * Freelook: while active for the local player, both {@code setRotation} calls in
 * {@code alignWithEntity} use the detached freelook yaw/pitch instead of the entity's.
 */
@Mixin(Camera.class)
public abstract class CameraMixin {

    /**
     * Set at the start of every alignWithEntity call and read only by prisafen$rotate during that
     * same call.
     */
    @Unique
    private boolean prisafen$freelook;

    @Shadow private Entity entity;

    @Shadow
    protected abstract void setRotation(float yaw, float pitch);

    @Inject(method = "alignWithEntity(F)V", at = @At("HEAD"))
    private void prisafen$beginAlign(float partialTick, CallbackInfo callback) {
        // Deciding once here means both setRotation calls in one alignment agree. A camera that
        // follows another entity, or no entity, keeps the vanilla rotation.
        prisafen$freelook = PrisafenFreelook.active() && entity != null && entity == Minecraft.getInstance().player;
    }

    /**
     * Ordinal 0 is the first setRotation call in alignWithEntity. The redirect below takes ordinal
     * 1, the second call.
     */
    @Redirect(
            method = "alignWithEntity(F)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setRotation(FF)V", ordinal = 0)
    )
    private void prisafen$riddenRotation(Camera camera, float yaw, float pitch) {
        prisafen$rotate(yaw, pitch);
    }

    @Redirect(
            method = "alignWithEntity(F)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/Camera;setRotation(FF)V", ordinal = 1)
    )
    private void prisafen$rotation(Camera camera, float yaw, float pitch) {
        prisafen$rotate(yaw, pitch);
    }

    @Unique
    private void prisafen$rotate(float yaw, float pitch) {
        // With freelook off, the vanilla arguments pass straight through, so the redirects change
        // nothing.
        if (prisafen$freelook) {
            setRotation(PrisafenFreelook.yaw(), PrisafenFreelook.pitch());
        } else {
            setRotation(yaw, pitch);
        }
    }
}
