// Stand-in for the game's font (intermediary name): six units a character, drawn with a Java 2D font.
package net.minecraft;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

import net.minecraft.client.gui.font.PlayerGlyphProvider;

public class class_327 {
    private static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 8);
    /** Where the glyphs of player sprites in a text come from. */
    public final PlayerGlyphProvider glyphs = new PlayerGlyphProvider();

    public int method_1727(String text) { return text.length() * 6; }

    public void draw(Graphics2D graphics, String text, int x, int y, int color) {
        graphics.setFont(FONT);
        graphics.setColor(new Color(color, true));
        graphics.drawString(text, x, y + 7);
    }

    public int method_1720(class_4587 pose, String text, int x, int y, int color) { return x + method_1727(text); }
    public int method_1729(class_4587 pose, String text, int x, int y, int color) { return x + method_1727(text); }
    public int method_30881(class_4587 pose, class_2561 text, int x, int y, int color) { return x + method_1727(text.getString()); }

    public enum class_6415 { NORMAL }
}
