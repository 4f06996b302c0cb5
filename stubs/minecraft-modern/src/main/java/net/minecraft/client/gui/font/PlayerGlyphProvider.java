// Stand-in for the player-sprite glyph provider.
package net.minecraft.client.gui.font;

import net.minecraft.client.gui.GlyphSource;
import net.minecraft.network.chat.FontDescription;

public class PlayerGlyphProvider {
    public GlyphSource sourceForPlayer(FontDescription.PlayerSprite sprite) { return null; }
}
