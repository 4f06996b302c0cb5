// Stand-in for the player face drawer: a plain square.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.player.PlayerSkin;

public class PlayerFaceExtractor {
    public static void extractRenderState(GuiGraphicsExtractor graphics, PlayerSkin skin, int x, int y, int size) {
        graphics.method_25294(x, y, x + size, y + size, 0xFFB58A67);
    }
}
