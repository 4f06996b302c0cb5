// Stand-in for the game 1.8.9's DynamicTexture: an image uploaded to a GL texture on first use.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL12;

public class DynamicTexture implements ITextureObject {
    private final BufferedImage image;
    private int id = -1;

    public DynamicTexture(BufferedImage image) { this.image = image; }

    public int func_110552_b() {
        // The upload waits for this first call in this stub, while the game allocates and uploads
        // the texture when it is constructed.
        if (id != -1) return id;
        int width = image.getWidth(), height = image.getHeight();
        int[] argb = image.getRGB(0, 0, width, height, null, 0, width);
        ByteBuffer pixels = BufferUtils.createByteBuffer(argb.length * 4);
        for (int pixel : argb) pixels.putInt(pixel);
        pixels.flip();
        id = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, width, height, 0, GL12.GL_BGRA, GL12.GL_UNSIGNED_INT_8_8_8_8_REV, pixels);
        return id;
    }

    public int getGlTextureId() { return func_110552_b(); }
}
