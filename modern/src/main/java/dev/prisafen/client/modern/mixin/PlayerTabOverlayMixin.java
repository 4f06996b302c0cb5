/*
 * Rewrites each tab-list name after vanilla builds it, keyed by the player's profile id.
 * PrisafenTags supplies an optional prefix, and PrisafenBadge then decides whether to decorate the
 * tagged result. Each step works on the output of the one before it.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.modern.PrisafenBadge;
import dev.prisafen.client.mods.PrisafenTags;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Tab list names: prefixes the player's tag in aqua, keeping the name in its own white component so
 * its colours do not reach the tag, and decorates the result with the badge where it shows.
 */
@Mixin(PlayerTabOverlay.class)
public abstract class PlayerTabOverlayMixin {

    @Inject(method = "getNameForDisplay(Lnet/minecraft/client/multiplayer/PlayerInfo;)Lnet/minecraft/network/chat/Component;", at = @At("RETURN"), cancellable = true)
    private void prisafen$badge(PlayerInfo info, CallbackInfoReturnable<Component> callback) {
        Component name = callback.getReturnValue();

        if (name == null) {
            return;
        }

        String tag = PrisafenTags.of(info.getProfile().id());
        // Example: a tag "[X]" with the name Steve gives an aqua "[X]" followed by an empty white
        // component holding Steve. Steve's own styles still override that white, and the aqua does
        // not reach the name.
        Component tagged = tag == null
                ? name
                : Component.literal(tag).withStyle(ChatFormatting.AQUA)
                        .append(Component.empty().withStyle(ChatFormatting.WHITE).append(name));

        // When neither a tag nor a badge applies, the vanilla result is left untouched.
        if (PrisafenBadge.shows(info.getProfile().id())) {
            callback.setReturnValue((Component) PrisafenBadge.decorate(info.getProfile().id(), tagged));
        } else if (tag != null) {
            callback.setReturnValue(tagged);
        }
    }
}
