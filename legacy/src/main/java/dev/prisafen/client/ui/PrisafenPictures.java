/*
 * Draws a PrisafenMap.Picture with raw GL for the 1.8.9 hosts (Forge and Fabric). The picture's GL
 * texture is made on first use and kept in picture.texture; its pixels are uploaded again whenever
 * dirty is set. The quad is drawn in the caller's current matrix, so the canvas' begin/end place
 * and scale it. GL state touched here is saved and restored around the draw.
 */
package dev.prisafen.client.ui;

import dev.prisafen.client.mods.PrisafenMap;

import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

/** Draws map and loading-screen pictures as textured quads. */
public final class PrisafenPictures {
    /** Upload buffer, grown to the largest picture seen and reused. */
    private static IntBuffer pixels = BufferUtils.createIntBuffer(0);

    public static void draw(PrisafenMap.Picture picture, float x, float y, float width, float height, float alpha) {
        if (alpha <= 0 || picture.width <= 0 || picture.height <= 0) return;
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_TEXTURE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_CURRENT_BIT);
        // A new texture is filled at once, whatever dirty says.
        boolean fresh = !(picture.texture instanceof Integer);
        if (fresh) picture.texture = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, (Integer) picture.texture);
        if (fresh || picture.dirty) {
            picture.dirty = false;
            upload(picture);
        }
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        // Soft edges and faded pictures would lose their faint pixels to the alpha test.
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glColor4f(1F, 1F, 1F, alpha);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glTexCoord2f(0F, 0F);
        GL11.glVertex2f(x, y);
        GL11.glTexCoord2f(0F, 1F);
        GL11.glVertex2f(x, y + height);
        GL11.glTexCoord2f(1F, 1F);
        GL11.glVertex2f(x + width, y + height);
        GL11.glTexCoord2f(1F, 0F);
        GL11.glVertex2f(x + width, y);
        GL11.glEnd();
        GL11.glPopAttrib();
    }

    /** Uploads argb (width x height, row 0 on top) to the bound texture, with the picture's filter. */
    private static void upload(PrisafenMap.Picture picture) {
        int count = picture.width * picture.height;
        if (pixels.capacity() < count) pixels = BufferUtils.createIntBuffer(count);
        pixels.clear();
        pixels.put(picture.argb, 0, count).flip();
        int filter = picture.smooth ? GL11.GL_LINEAR : GL11.GL_NEAREST;
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, filter);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL12.GL_CLAMP_TO_EDGE);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL12.GL_CLAMP_TO_EDGE);
        // ARGB ints read as BGRA bytes in this packed type, on any byte order.
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, picture.width, picture.height, 0,
                GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, pixels);
    }

    private PrisafenPictures() {
    }
}
