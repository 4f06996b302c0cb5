/*
 * Puts the group tag and the badge marker in front of a name in the tab list (class_2308), as
 * Forge's PrisafenTabList does, and draws the badge in the gap the marker leaves, as ChatHudMixin
 * does for chat lines.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.fabric.PrisafenFabricBadge;
import dev.prisafen.client.mods.PrisafenTags;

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
        String name = callback.getReturnValue();
        String tag = PrisafenTags.of(player);
        // The tag in aqua, then reset so the name keeps its own formatting; the badge marker goes first.
        if (tag != null) name = "\u00a7b" + tag + "\u00a7r" + name;
        callback.setReturnValue(PrisafenFabricBadge.shows(player) ? PrisafenFabricBadge.prefix(player) + name : name);
    }

    @Redirect(method = "render", at = @At(value = "INVOKE",
              target = "Lnet/minecraft/client/font/TextRenderer;drawWithShadow(Ljava/lang/String;FFI)I"))
    private int prisafen$row(class_370 textRenderer, String text, float x, float y, int color) {
        if (PrisafenFabricBadge.startsMarked(text)) PrisafenFabricBadge.draw(x, y, (color >>> 24 & 255) / 255.0F);
        return textRenderer.method_956(text, x, y, color);
    }
}
