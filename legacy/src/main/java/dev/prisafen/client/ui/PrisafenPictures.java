/*
 * Draws a PrisafenMap.Picture with raw GL for the 1.8.9 hosts (Forge and Fabric). The picture's GL
 * texture is made on first use and kept in picture.texture; its pixels are uploaded again whenever
 * dirty is set. The quad is drawn in the caller's current matrix, so the canvas' begin/end place
 * and scale it. GL state touched here is saved and restored around the draw.
 */
package dev.prisafen.client.ui;

import dev.prisafen.client.mods.PrisafenMap;

import org.lwjgl.opengl.GL11;

/** Draws map and loading-screen pictures as textured quads. */
public final class PrisafenPictures {
    public static void draw(PrisafenMap.Picture picture, float x, float y, float width, float height, float alpha) {
        if (alpha <= 0 || picture.width <= 0 || picture.height <= 0) return;
        GL11.glPushAttrib(GL11.GL_TEXTURE_BIT);
        // A new texture is filled at once, whatever dirty says.
        boolean fresh = !(picture.texture instanceof Integer);
        if (fresh) picture.texture = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, (Integer) picture.texture);
        if (fresh || picture.dirty) {
            picture.dirty = false;
            PrisafenMenuTheme.upload(picture.argb, picture.width, picture.height, picture.smooth);
        }
        PrisafenMenuTheme.drawBound(x, y, width, height, alpha);
        GL11.glPopAttrib();
    }

    private PrisafenPictures() {
    }
}
