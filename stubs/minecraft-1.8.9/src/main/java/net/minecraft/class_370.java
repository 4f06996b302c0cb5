// Stands in for the game's TextRenderer (1.8.9, Fabric intermediary name): 6 pixels a character, drawing needs GL and is left out.
package net.minecraft;

public class class_370 {
    public int method_4247(String text, int x, int y, int color) { return x + method_954(text); }
    public int method_9417(String text, float x, float y, int color, boolean shadow) { return (int) x + method_954(text) + (shadow ? 1 : 0); }
    public int method_954(String text) { return text == null ? 0 : text.replaceAll("\u00a7.", "").length() * 6; }
}
