// Stands in for the game's TextRenderer (1.8.9, Fabric intermediary name): the stand-in FontRenderer under this name, recording each drawn string (no glyphs), 6 pixels a character.
package net.minecraft;

import net.minecraft.client.gui.FontRenderer;

public class class_370 extends FontRenderer {
    public int method_4247(String text, int x, int y, int color) { return func_175065_a(text, x, y, color, false); }
    public int method_956(String text, float x, float y, int color) { return func_175065_a(text, x, y, color, true); }
    public int method_9417(String text, float x, float y, int color, boolean shadow) { return func_175065_a(text, x, y, color, shadow); }
    public int method_954(String text) { return func_78256_a(text); }
}
