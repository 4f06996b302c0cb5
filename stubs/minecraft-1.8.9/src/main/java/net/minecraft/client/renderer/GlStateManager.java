// Stand-in for the game 1.8.9's GlStateManager: each call is the plain GL call it caches in the game.
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;

public class GlStateManager {
    public static void func_179094_E() { GL11.glPushMatrix(); }

    public static void func_179121_F() { GL11.glPopMatrix(); }

    public static void func_179109_b(float x, float y, float z) { GL11.glTranslatef(x, y, z); }

    public static void func_179152_a(float x, float y, float z) { GL11.glScalef(x, y, z); }

    public static void func_179114_b(float angle, float x, float y, float z) { GL11.glRotatef(angle, x, y, z); }

    public static void func_179131_c(float red, float green, float blue, float alpha) { GL11.glColor4f(red, green, blue, alpha); }

    public static void color(float red, float green, float blue, float alpha) { func_179131_c(red, green, blue, alpha); }

    public static void func_179147_l() { GL11.glEnable(GL11.GL_BLEND); }

    public static void enableBlend() { func_179147_l(); }

    public static void func_179084_k() { GL11.glDisable(GL11.GL_BLEND); }

    public static void func_179120_a(int srcColor, int dstColor, int srcAlpha, int dstAlpha) {
        GL14.glBlendFuncSeparate(srcColor, dstColor, srcAlpha, dstAlpha);
    }

    public static void func_179091_B() { GL11.glEnable(GL12.GL_RESCALE_NORMAL); }

    public static void func_179101_C() { GL11.glDisable(GL12.GL_RESCALE_NORMAL); }

    public static void func_179140_f() { GL11.glDisable(GL11.GL_LIGHTING); }

    public static void func_179145_e() { GL11.glEnable(GL11.GL_LIGHTING); }

    public static void func_179097_i() { GL11.glDisable(GL11.GL_DEPTH_TEST); }

    public static void func_179126_j() { GL11.glEnable(GL11.GL_DEPTH_TEST); }

    public static void func_179098_w() { GL11.glEnable(GL11.GL_TEXTURE_2D); }

    public static void func_179090_x() { GL11.glDisable(GL11.GL_TEXTURE_2D); }

    public static void func_179132_a(boolean flag) { GL11.glDepthMask(flag); }

    /**
     * The game also records the unit so that later texture enable and disable calls are tracked
     * per unit; this stub records nothing.
     */
    public static void func_179138_g(int unit) { GL13.glActiveTexture(unit); }
}
