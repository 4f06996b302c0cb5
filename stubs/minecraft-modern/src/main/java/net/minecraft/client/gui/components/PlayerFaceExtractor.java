// Stand-in for the player face drawer: a plain square, with the face of the skin's texture over it once that texture is loaded.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerFaceExtractor {
    public static void extractRenderState(GuiGraphicsExtractor graphics, PlayerSkin skin, int x, int y, int size) {
        graphics.method_25294(x, y, x + size, y + size, 0xFFB58A67);
        if (skin != null) graphics.method_25293(null, skin.body().texturePath(), x, y, 8f, 8f, size, size, 8, 8, 64, 64, 0xFFFFFFFF);
    }
}
