/*
 * Rewrites the skin that getSkin returns, but only for the instance that is the client's own
 * player and only once the applied skin has a loaded texture. Every other player, and the local
 * player until then, keeps the vanilla result. The new skin keeps vanilla's cape, elytra and
 * secure flag.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.modern.PrisafenSkins;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.ClientAsset;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.entity.player.PlayerSkin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Swaps the local player's skin texture and model type for the applied skin, keeping the original
 * cape, elytra and secure flag.
 */
@Mixin(AbstractClientPlayer.class)
public abstract class AbstractClientPlayerMixin {

    @Inject(method = "getSkin()Lnet/minecraft/world/entity/player/PlayerSkin;", at = @At("RETURN"), cancellable = true)
    private void prisafen$appliedSkin(CallbackInfoReturnable<PlayerSkin> callback) {
        PrisafenSkins.Skin skin = PrisafenSkins.applied();

        // The applied skin is one global value, so the identity check against the client's player
        // keeps it off every other rendered player.
        if (skin == null || (Object) this != Minecraft.getInstance().player) {
            return;
        }

        Identifier texture = (Identifier) skin.loadedTexture();
        PlayerSkin original = callback.getReturnValue();

        // Returning here without setting a value keeps the untouched original skin until the
        // texture has loaded or when vanilla returned nothing.
        if (texture == null || original == null) {
            return;
        }

        // The same identifier fills both fields of ResourceTexture, and the skin's slim flag picks
        // SLIM over WIDE.
        callback.setReturnValue(new PlayerSkin(
                new ClientAsset.ResourceTexture(texture, texture),
                original.cape(),
                original.elytra(),
                skin.slim ? PlayerModelType.SLIM : PlayerModelType.WIDE,
                original.secure()
        ));
    }
}
