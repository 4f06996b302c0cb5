/*
 * Intercepts font glyph lookup for player sprites. When PrisafenBadge recognises the sprite as its
 * marker and has a glyph source ready, that source is returned instead of the vanilla one.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.modern.PrisafenBadge;

import net.minecraft.client.gui.GlyphSource;
import net.minecraft.client.gui.font.PlayerGlyphProvider;
import net.minecraft.network.chat.FontDescription;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Serves the badge glyph source for badge marker sprites whenever one is available. */
@Mixin(PlayerGlyphProvider.class)
public abstract class PlayerGlyphProviderMixin {

    @Inject(method = "sourceForPlayer(Lnet/minecraft/network/chat/FontDescription$PlayerSprite;)Lnet/minecraft/client/gui/GlyphSource;", at = @At("HEAD"), cancellable = true)
    private void prisafen$badge(FontDescription.PlayerSprite sprite, CallbackInfoReturnable<GlyphSource> callback) {
        if (!PrisafenBadge.isMarker(sprite)) {
            return;
        }

        GlyphSource source = (GlyphSource) PrisafenBadge.glyphSource();

        // A marker sprite with no badge source yet falls through to the vanilla lookup instead of
        // returning null.
        if (source != null) {
            callback.setReturnValue(source);
        }
    }
}
