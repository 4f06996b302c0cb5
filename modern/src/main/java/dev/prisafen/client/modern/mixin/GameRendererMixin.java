/*
 * Runs the post effects (blur and vibrance) once the world is drawn each frame, before the HUD.
 * The effects read the whole framebuffer, so they get the window's size, not the scaled GUI size.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.modern.PrisafenPostEffects;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Post effects after the world. */
@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {

    @Inject(method = "renderLevel(Lnet/minecraft/client/DeltaTracker;)V", at = @At("TAIL"))
    private void prisafen$effects(DeltaTracker deltaTracker, CallbackInfo callback) {
        Minecraft client = Minecraft.getInstance();
        PrisafenPostEffects.render(client.getWindow().getWidth(), client.getWindow().getHeight());
    }
}
