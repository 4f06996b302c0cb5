// Stands in for the game's DrawableHelper (1.8.9, Fabric intermediary name); drawing needs GL and is left out.
package net.minecraft;

public class class_372 {
    public static class_1653 field_6292 = new class_1653("textures/gui/icons.png");

    public static void method_6675(int x, int y, float u, float v, int regionWidth, int regionHeight, int width, int height, float textureWidth, float textureHeight) { }
    public static void method_988(int left, int top, int right, int bottom, int color) { }
    protected void method_989(int left, int top, int right, int bottom, int topColor, int bottomColor) { }
}
