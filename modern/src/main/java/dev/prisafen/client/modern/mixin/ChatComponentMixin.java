/*
 * Every line the chat shows, player chat and game messages alike, passes addMessage. Each is taken
 * over at its start: a screenshot line is replaced by its copy and open buttons, and a line whose
 * sender is a player the badge shows for gets the badge before it; the result is added in place of
 * the original, through the same method. prisafen$adding marks those lines, which pass unchanged.
 * Each line added starts Smooth Chat's slide, and the chat is drawn moved down by what is left of it.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.modern.PrisafenBadge;
import dev.prisafen.client.modern.PrisafenScreenshotButtons;
import dev.prisafen.client.mods.PrisafenChat;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Screenshot buttons and chat badges on every chat line. */
@Mixin(ChatComponent.class)
public abstract class ChatComponentMixin {

    /** True only while this mixin adds a line itself. */
    @Unique
    private boolean prisafen$adding;

    @Shadow
    public abstract void addMessage(Component message);

    @Inject(method = "addMessage(Lnet/minecraft/network/chat/Component;)V", at = @At("HEAD"), cancellable = true)
    private void prisafen$line(Component message, CallbackInfo callback) {
        if (prisafen$adding) {
            return;
        }
        callback.cancel();
        // The wrapper remembers its consumer, so the results of the buttons' commands reach this
        // chat later the same way.
        PrisafenScreenshotButtons.wrap(line -> prisafen$add((Component) PrisafenBadge.chat(line))).accept(message);
    }

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;)V", at = @At("HEAD"))
    private void prisafen$slide(GuiGraphicsExtractor graphics, CallbackInfo callback) {
        // Paired with prisafen$place at RETURN, so the offset moves only the chat.
        graphics.pose().pushMatrix();
        graphics.pose().translate(0F, PrisafenChat.offset());
    }

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;)V", at = @At("RETURN"))
    private void prisafen$place(GuiGraphicsExtractor graphics, CallbackInfo callback) {
        graphics.pose().popMatrix();
    }

    @Unique
    private void prisafen$add(Component line) {
        PrisafenChat.added();
        prisafen$adding = true;
        try {
            addMessage(line);
        } finally {
            prisafen$adding = false;
        }
    }
}
