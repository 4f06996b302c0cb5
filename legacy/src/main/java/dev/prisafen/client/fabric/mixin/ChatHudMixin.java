/*
 * Hooks chat rendering and message arrival in class_357 and forwards both to PrisafenChat. An
 * arriving line passes through PrisafenFabricBadge.chat, and a drawn line that starts with its
 * marker gets the badge in the gap.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.fabric.PrisafenFabricBadge;
import dev.prisafen.client.mods.PrisafenChat;

import net.minecraft.class_1982;
import net.minecraft.class_2403;
import net.minecraft.class_357;
import net.minecraft.class_370;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Shifts the chat render by PrisafenChat's offset and reports new messages to it.
@Mixin(class_357.class)
public abstract class ChatHudMixin {
    @Inject(method = "addMessage(Lnet/minecraft/text/Text;I)V", at = @At("HEAD"))
    private void prisafen$added(class_1982 message, int messageId, CallbackInfo callback) {
        // Runs at the start of every addMessage call, before any of its own body.
        PrisafenChat.added();
    }

    // A badge holder's line gets the marker in front, before the chat stores it.
    @ModifyVariable(method = "addMessage(Lnet/minecraft/text/Text;I)V", at = @At("HEAD"), argsOnly = true)
    private class_1982 prisafen$badge(class_1982 message) {
        return PrisafenFabricBadge.chat(message);
    }

    @Inject(method = "render(I)V", at = @At("HEAD"))
    private void prisafen$slide(int ticks, CallbackInfo callback) {
        // Paired with the call in prisafen$place at RETURN, so the vertical offset covers only this
        // render call and does not carry into later drawing.
        class_2403.method_9791();
        class_2403.method_9816(0.0F, PrisafenChat.offset(), 0.0F);
    }

    // The badge takes the line's alpha, in the gap the marker leaves.
    @Redirect(method = "render(I)V", at = @At(value = "INVOKE",
              target = "Lnet/minecraft/client/font/TextRenderer;drawWithShadow(Ljava/lang/String;FFI)I"))
    private int prisafen$line(class_370 textRenderer, String text, float x, float y, int color) {
        if (PrisafenFabricBadge.startsMarked(text)) PrisafenFabricBadge.draw(x, y, (color >>> 24 & 255) / 255.0F);
        return textRenderer.method_956(text, x, y, color);
    }

    @Inject(method = "render(I)V", at = @At("RETURN"))
    private void prisafen$place(int ticks, CallbackInfo callback) {
        class_2403.method_9792();
    }
}
