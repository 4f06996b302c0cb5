// Stand-in for the game 1.8.9's Gui: rectangles, textured quads and strings drawn with plain GL.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

public class Gui {
    public static final ResourceLocation icons = new ResourceLocation("textures/gui/icons.png");

    /**
     * The game swaps reversed left/right and top/bottom edges first; here the corners reach GL
     * exactly as given.
     */
    public static void func_73734_a(int left, int top, int right, int bottom, int color) {
        gradient(left, top, right, bottom, color, color);
    }

    /**
     * Unlike the game, this sets no smooth shading, no alpha-test change and no zLevel depth.
     */
    protected void func_73733_a(int left, int top, int right, int bottom, int startColor, int endColor) {
        gradient(left, top, right, bottom, startColor, endColor);
    }

    private static void gradient(int left, int top, int right, int bottom, int from, int to) {
        GlStateManager.func_179090_x();
        GlStateManager.func_179147_l();
        GlStateManager.func_179120_a(770, 771, 1, 0);
        GL11.glBegin(GL11.GL_QUADS);
        color(from);
        GL11.glVertex2f(right, top);
        GL11.glVertex2f(left, top);
        color(to);
        GL11.glVertex2f(left, bottom);
        GL11.glVertex2f(right, bottom);
        GL11.glEnd();
        GlStateManager.func_179131_c(1F, 1F, 1F, 1F);
        GlStateManager.func_179098_w();
        GlStateManager.func_179084_k();
    }

    private static void color(int argb) {
        GL11.glColor4f((argb >> 16 & 255) / 255F, (argb >> 8 & 255) / 255F, (argb & 255) / 255F, (argb >>> 24) / 255F);
    }

    /** Draws the region (u, v, uWidth, vHeight) of a tileWidth x tileHeight texture stretched to width x height. */
    public static void func_152125_a(int x, int y, float u, float v, int uWidth, int vHeight, int width, int height,
                                     float tileWidth, float tileHeight) {
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glTexCoord2f(u / tileWidth, (v + vHeight) / tileHeight);
        GL11.glVertex2f(x, y + height);
        GL11.glTexCoord2f((u + uWidth) / tileWidth, (v + vHeight) / tileHeight);
        GL11.glVertex2f(x + width, y + height);
        GL11.glTexCoord2f((u + uWidth) / tileWidth, v / tileHeight);
        GL11.glVertex2f(x + width, y);
        GL11.glTexCoord2f(u / tileWidth, v / tileHeight);
        GL11.glVertex2f(x, y);
        GL11.glEnd();
    }

    public static void func_146110_a(int x, int y, float u, float v, int width, int height, float textureWidth, float textureHeight) {
        func_152125_a(x, y, u, v, width, height, width, height, textureWidth, textureHeight);
    }

    public void func_73732_a(FontRenderer font, String text, int x, int y, int color) {
        font.func_175065_a(text, x - font.func_78256_a(text) / 2, y, color, true);
    }

    public void func_73731_b(FontRenderer font, String text, int x, int y, int color) {
        font.func_175065_a(text, x, y, color, true);
    }
}
