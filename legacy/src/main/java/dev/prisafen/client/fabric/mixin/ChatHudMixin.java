/*
 * Hooks chat rendering and message arrival in class_357 and forwards both to PrisafenChat.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.mods.PrisafenChat;

import net.minecraft.class_1982;
import net.minecraft.class_2403;
import net.minecraft.class_357;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Shifts the chat render by PrisafenChat's offset and reports new messages to it.
@Mixin(class_357.class)
public abstract class ChatHudMixin {
    @Inject(method = "addMessage(Lnet/minecraft/text/Text;I)V", at = @At("HEAD"))
    private void prisafen$added(class_1982 message, int messageId, CallbackInfo callback) {
        // Runs at the start of every addMessage call, before any of its own body.
        PrisafenChat.added();
    }

    @Inject(method = "render(I)V", at = @At("HEAD"))
    private void prisafen$slide(int ticks, CallbackInfo callback) {
        // Paired with the call in prisafen$place at RETURN, so the vertical offset covers only this
        // render call and does not carry into later drawing.
        class_2403.method_9791();
        class_2403.method_9816(0.0F, PrisafenChat.offset(), 0.0F);
    }

    @Inject(method = "render(I)V", at = @At("RETURN"))
    private void prisafen$place(int ticks, CallbackInfo callback) {
        class_2403.method_9792();
    }
}
