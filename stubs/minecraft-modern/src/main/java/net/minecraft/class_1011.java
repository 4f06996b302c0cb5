// Stand-in for the game's native image (intermediary name): RGBA pixels in native memory.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.lwjgl.system.MemoryUtil;

public class class_1011 {
    private final int width;
    private final int height;
    private long pixels;

    public class_1011(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        // Ignores clear: calloc always zero-fills the pixels, while the game leaves memory
        // uncleared when clear is false.
        pixels = MemoryUtil.nmemCalloc((long) width * height, 4);
    }

    public static class_1011 method_49277(byte[] png) throws IOException {
        BufferedImage read = ImageIO.read(new ByteArrayInputStream(png));
        if (read == null) throw new IOException("not an image");
        class_1011 image = new class_1011(read.getWidth(), read.getHeight(), false);
        for (int y = 0; y < read.getHeight(); y++)
            for (int x = 0; x < read.getWidth(); x++) image.method_61941(x, y, read.getRGB(x, y));
        return image;
    }

    public int width() { return width; }
    public int method_4323() { return height; }
    public long method_67769() { return pixels; }

    /** ARGB at x, y. */
    public int method_61940(int x, int y) { return swap(MemoryUtil.memGetInt(pixels + 4L * (y * width + x))); }

    public void method_61941(int x, int y, int argb) { MemoryUtil.memPutInt(pixels + 4L * (y * width + x), swap(argb)); }

    /** ARGB and the ABGR of RGBA bytes differ by red and blue. */
    static int swap(int color) { return color & 0xFF00FF00 | (color & 0xFF) << 16 | (color >> 16) & 0xFF; }

    public void close() {
        if (pixels != 0) MemoryUtil.nmemFree(pixels);
        pixels = 0;
    }
}
