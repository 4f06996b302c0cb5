// Stands in for the game's GlStateManager (1.8.9, Fabric intermediary name): each call is the plain GL call it caches in the game (GlStateManager's), made once the game's window is open; the tests run without one.
package net.minecraft;

import net.minecraft.client.renderer.GlStateManager;

import org.lwjgl.opengl.GL11;

public class class_2403 {
    /** Whether the game's window, and with it a GL context, is open; the host sets it when it opens the window. */
    public static boolean windowOpen;

    /**
     * Every call is skipped while windowOpen is false, where the game's always reaches GL or its
     * state cache.
     */
    public static void method_9788() { if (windowOpen) GlStateManager.func_179091_B(); }
    public static void method_9789() { if (windowOpen) GlStateManager.func_179101_C(); }
    public static void method_9790() { if (windowOpen) GL11.glLoadIdentity(); }
    public static void method_9791() { if (windowOpen) GlStateManager.func_179094_E(); }
    public static void method_9792() { if (windowOpen) GlStateManager.func_179121_F(); }
    public static void method_9797(double left, double right, double bottom, double top, double near, double far) { if (windowOpen) GL11.glOrtho(left, right, bottom, top, near, far); }
    public static void method_9800(float x, float y, float z) { if (windowOpen) GlStateManager.func_179152_a(x, y, z); }
    /**
     * Goes straight to GL, leaving GlStateManager's cached clear colour as it was; so do the
     * alpha, colour-material and fog calls below.
     */
    public static void method_9801(float red, float green, float blue, float alpha) { if (windowOpen) GL11.glClearColor(red, green, blue, alpha); }
    public static void method_9803(int function, float reference) { if (windowOpen) GL11.glAlphaFunc(function, reference); }
    public static void method_9805(int sourceColor, int destinationColor, int sourceAlpha, int destinationAlpha) { if (windowOpen) GlStateManager.func_179120_a(sourceColor, destinationColor, sourceAlpha, destinationAlpha); }
    public static void method_9816(float x, float y, float z) { if (windowOpen) GlStateManager.func_179109_b(x, y, z); }
    public static void method_9817(float angle, float x, float y, float z) { if (windowOpen) GlStateManager.func_179114_b(angle, x, y, z); }
    public static void method_9820(int x, int y, int width, int height) { if (windowOpen) GL11.glViewport(x, y, width, height); }
    public static void method_9825(float red, float green, float blue, float alpha) { if (windowOpen) GlStateManager.func_179131_c(red, green, blue, alpha); }
    public static void method_9828() { if (windowOpen) GL11.glEnable(GL11.GL_ALPHA_TEST); }
    public static void method_9832() { if (windowOpen) GlStateManager.func_179140_f(); }
    public static void method_9834() { if (windowOpen) GL11.glEnable(GL11.GL_COLOR_MATERIAL); }
    public static void method_9835(int unit) { if (windowOpen) GlStateManager.func_179138_g(unit); }
    public static void method_9838() { if (windowOpen) GlStateManager.func_179097_i(); }
    public static void method_9840() { if (windowOpen) GlStateManager.func_179126_j(); }
    public static void method_9843() { if (windowOpen) GlStateManager.func_179147_l(); }
    public static void method_9845(int mask) { if (windowOpen) GL11.glClear(mask); }
    public static void method_9846() { if (windowOpen) GL11.glDisable(GL11.GL_FOG); }
    public static void method_9847(int mode) { if (windowOpen) GL11.glMatrixMode(mode); }
    public static void method_9855() { if (windowOpen) GlStateManager.func_179098_w(); }
    public static void method_9856() { if (windowOpen) GlStateManager.func_179090_x(); }
}
