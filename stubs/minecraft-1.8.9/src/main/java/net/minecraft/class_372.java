// Stands in for the game's DrawableHelper (1.8.9, Fabric intermediary name): the stand-in Gui under this name, drawing with plain GL while the game's window is open.
package net.minecraft;

import net.minecraft.client.gui.Gui;

public class class_372 extends Gui {
    public static class_1653 field_6292 = new class_1653("textures/gui/icons.png");

    public static void method_6675(int x, int y, float u, float v, int regionWidth, int regionHeight, int width, int height, float textureWidth, float textureHeight) {
        if (class_2403.windowOpen) func_152125_a(x, y, u, v, regionWidth, regionHeight, width, height, textureWidth, textureHeight);
    }

    public static void method_988(int left, int top, int right, int bottom, int color) { if (class_2403.windowOpen) func_73734_a(left, top, right, bottom, color); }
    protected void method_989(int left, int top, int right, int bottom, int topColor, int bottomColor) { if (class_2403.windowOpen) func_73733_a(left, top, right, bottom, topColor, bottomColor); }
}
