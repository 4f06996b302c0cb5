// Stand-in for the game window (intermediary name), with the readable getters too: fields hold the size; with a GLFW window, its mode is the window's.
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWVidMode;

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

    /** A window with the GLFW handle, on the primary monitor; 0 is none. */
    public class_1041(long handle) {
        field_5187 = handle;
        field_5182 = width;
        field_5197 = height;
        if (handle == 0L) return;
        long primary = GLFW.glfwGetPrimaryMonitor();
        GLFWVidMode mode = GLFW.glfwGetVideoMode(primary);
        monitor = new class_313();
        monitor.mode.width = mode.width();
        monitor.mode.height = mode.height();
    }

    /** The full-screen key: switches the fullscreen flag and applies it. */
    public void toggleFullScreen() {
        field_5191 = !field_5191;
        setMode();
    }

    /**
     * Applies the fullscreen flag: the window takes its monitor in the monitor's video mode, after
     * the windowed place is kept, or goes back to that place.
     */
    public void setMode() {
        if (field_5187 == 0L) return;
        if (field_5191) {
            field_5175 = field_5183;
            field_5185 = field_5198;
            field_5174 = field_5182;
            field_5184 = field_5197;
            long primary = GLFW.glfwGetPrimaryMonitor();
            GLFWVidMode mode = GLFW.glfwGetVideoMode(primary);
            GLFW.glfwSetWindowMonitor(field_5187, primary, 0, 0, mode.width(), mode.height(), mode.refreshRate());
        } else {
            GLFW.glfwSetWindowMonitor(field_5187, 0L, field_5175, field_5185, field_5174, field_5184, GLFW.GLFW_DONT_CARE);
        }
    }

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
