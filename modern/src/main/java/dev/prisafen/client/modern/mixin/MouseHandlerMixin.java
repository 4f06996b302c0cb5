/*
 * Feeds every mouse button press and release to the key table, so mouse buttons can be bound like
 * keys. While the free look is on, the mouse turns its camera instead of the player, who keeps
 * facing ahead; otherwise the original turn runs with the same arguments.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.modern.PrisafenFreelook;
import dev.prisafen.client.modern.PrisafenKeys;

import net.minecraft.client.MouseHandler;
import net.minecraft.client.player.LocalPlayer;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Mouse buttons for the key table, and the mouse turn for the free look. */
@Mixin(MouseHandler.class)
public abstract class MouseHandlerMixin {

    // Buttons are numbered as the game numbers them (1 left, 2 middle, 3 right).
    @Inject(method = "onButton(JIII)V", at = @At("HEAD"))
    private void prisafen$button(long window, int button, int action, int modifiers, CallbackInfo callback) {
        PrisafenKeys.mouse(button, action != GLFW.GLFW_RELEASE);
    }

    @Redirect(method = "turnPlayer(D)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/player/LocalPlayer;turn(DD)V"))
    private void prisafen$turn(LocalPlayer player, double deltaYaw, double deltaPitch) {
        if (PrisafenFreelook.active()) {
            PrisafenFreelook.turn(deltaYaw, deltaPitch);
        } else {
            player.turn(deltaYaw, deltaPitch);
        }
    }
}
