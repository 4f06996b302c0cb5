// Stand-in for a player's skin textures.
package net.minecraft.world.entity.player;

import net.minecraft.core.ClientAsset;

public record PlayerSkin(ClientAsset.ResourceTexture body, ClientAsset.ResourceTexture cape, ClientAsset.ResourceTexture elytra,
                         PlayerModelType model, boolean secure) {
}
