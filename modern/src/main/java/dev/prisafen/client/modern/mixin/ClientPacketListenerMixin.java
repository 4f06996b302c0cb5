/*
 * Runs the screenshot buttons' commands on the client; such a command never reaches the server,
 * while every other command is sent as usual.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.modern.PrisafenScreenshotButtons;

import net.minecraft.client.multiplayer.ClientPacketListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The client's own chat-button commands. */
@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerMixin {

    @Inject(method = "sendCommand(Ljava/lang/String;)V", at = @At("HEAD"), cancellable = true)
    private void prisafen$command(String command, CallbackInfo callback) {
        if (PrisafenScreenshotButtons.handle(command)) {
            callback.cancel();
        }
    }
}
