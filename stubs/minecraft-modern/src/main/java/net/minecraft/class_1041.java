// Stand-in for the game window (intermediary name), with the readable getters too: fields hold the size.
package net.minecraft;

public class class_1041 {
    public int width = 854;
    public int height = 480;
    public float scale = 2f;
    public class_313 monitor;
    private final long field_5187;
    private boolean field_5191;
    private int field_5175;
    private int field_5185;
    private int field_5174;
    private int field_5184;
    private int field_5183;
    private int field_5198;
    private int field_5182;
    private int field_5197;

    /** A window with the GLFW handle; 0 is none. */
    public class_1041(long handle) { field_5187 = handle; }

    /** Applies the fullscreen flag. */
    public void setMode() { }

    public long getWindow() { return field_5187; }
    public int method_4489() { return width; }
    public int method_4506() { return height; }
    public float method_4495() { return scale; }
    public int method_4486() { return (int) Math.ceil(width / scale); }
    public int method_4502() { return (int) Math.ceil(height / scale); }
    public class_313 method_20831() { return monitor; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public float getGuiScale() { return scale; }
}
