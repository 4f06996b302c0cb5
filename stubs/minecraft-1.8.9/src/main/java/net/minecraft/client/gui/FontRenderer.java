// Stand-in for the game 1.8.9's FontRenderer: records each drawn string (no glyphs), 6 units a character.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class FontRenderer {
    /** Strings drawn since the list was last cleared, as "x,y: text" with formatting codes removed. */
    public final List<String> drawn = new ArrayList<>();

    private static String plain(String text) {
        return text == null ? "" : text.replaceAll("\u00a7.", "");
    }

    public int func_175065_a(String text, float x, float y, int color, boolean shadow) {
        drawn.add(Math.round(x) + "," + Math.round(y) + ": " + plain(text));
        return Math.round(x) + func_78256_a(text);
    }

    public int func_78256_a(String text) {
        return plain(text).length() * 6;
    }

    public String func_78269_a(String text, int width) {
        StringBuilder fitted = new StringBuilder();
        for (char letter : text.toCharArray()) {
            if (func_78256_a(fitted.toString() + letter) > width) break;
            fitted.append(letter);
        }
        return fitted.toString();
    }
}
