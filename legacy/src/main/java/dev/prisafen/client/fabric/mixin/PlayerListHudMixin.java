/*
 * Puts the badge marker in front of a badge holder's name in the tab list (class_2308) and draws
 * the badge in the gap it leaves, as ChatHudMixin does for chat lines.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.fabric.PrisafenFabricBadge;

import java.util.UUID;

import net.minecraft.class_2308;
import net.minecraft.class_2346;
import net.minecraft.class_370;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_2308.class)
public abstract class PlayerListHudMixin {
    @Inject(method = "getPlayerName", at = @At("RETURN"), cancellable = true)
    private void prisafen$name(class_2346 entry, CallbackInfoReturnable<String> callback) {
        UUID player = entry.method_9671().getId();
        if (PrisafenFabricBadge.shows(player)) callback.setReturnValue(PrisafenFabricBadge.prefix(player) + callback.getReturnValue());
    }

    @Redirect(method = "render", at = @At(value = "INVOKE",
              target = "Lnet/minecraft/client/font/TextRenderer;drawWithShadow(Ljava/lang/String;FFI)I"))
    private int prisafen$row(class_370 textRenderer, String text, float x, float y, int color) {
        if (PrisafenFabricBadge.startsMarked(text)) PrisafenFabricBadge.draw(x, y, (color >>> 24 & 255) / 255.0F);
        return textRenderer.method_956(text, x, y, color);
    }
}
