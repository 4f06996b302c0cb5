// Stand-in for the game's 2D GUI draw helper (intermediary name): draws with Java 2D into an image at window size.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FontDescription;
import net.minecraft.network.chat.MutableComponent;

import org.joml.Matrix3x2fStack;

public class class_332 {
    /** What was drawn this frame, in window pixels. */
    public final BufferedImage frame;
    /** Text drawn through the game's font this frame. */
    public final List<String> texts = new ArrayList<>();
    private final int width;
    private final int height;
    private final float scale;
    private final Graphics2D graphics;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public class_332() { this(1, 1, 1f); }

    /** A GUI of width by height units drawn at scale pixels per unit. */
    public class_332(int width, int height, float scale) {
        this.width = width;
        this.height = height;
        this.scale = scale;
        frame = new BufferedImage(Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), BufferedImage.TYPE_INT_ARGB);
        graphics = frame.createGraphics();
    }

    public Matrix3x2fStack method_51448() { return pose; }
    public int method_51421() { return width; }
    public int method_51443() { return height; }

    protected Graphics2D at() {
        AffineTransform transform = AffineTransform.getScaleInstance(scale, scale);
        transform.concatenate(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
        graphics.setTransform(transform);
        graphics.setComposite(AlphaComposite.SrcOver);
        return graphics;
    }

    public void method_25294(int x0, int y0, int x1, int y1, int color) {
        Graphics2D g = at();
        g.setColor(new Color(color, true));
        g.fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }

    /**
     * The shadow flag is ignored, so no shadow is drawn, unlike the game's draw helper.
     */
    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        font.draw(at(), text, x, y, color);
    }

    /** Draws a text with its parts: the glyphs of each player sprite in it are asked for from the font. */
    public void method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        sprites(font, text);
        method_51433(font, text.getString(), x, y, color, shadow);
    }

    private static void sprites(class_327 font, class_2561 text) {
        if (text instanceof MutableComponent part && part.getContents() instanceof class_11885 sprite) {
            font.glyphs.sourceForPlayer(new FontDescription.PlayerSprite(sprite.profile));
        }
        if (text instanceof class_5250 parts) for (class_2561 sibling : parts.siblings) sprites(font, sibling);
    }

    /**
     * Draws a half-white 16 by 16 square in place of the item's model.
     */
    public void method_51427(class_1799 stack, int x, int y) { method_25294(x, y, x + 16, y + 16, 0x80FFFFFF); }

    public void method_51432(class_327 font, class_1799 stack, int x, int y, String text) {
        // Draws only the text, 8 units lower, where the game also draws the durability bar.
        if (!text.isEmpty()) method_51433(font, text, x, y + 8, 0xFFFFFFFF, true);
    }

    public void method_25293(RenderPipeline pipeline, class_2960 id, int x, int y, float u, float v, int w, int h,
                             int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color) {
        class_1043 texture = class_310.method_1551().method_1531().method_4619(id);
        if (texture == null || texture.uploaded == null) return;
        BufferedImage image = texture.uploaded;
        float sx = image.getWidth() / (float) textureWidth, sy = image.getHeight() / (float) textureHeight;
        Graphics2D g = at();
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (color >>> 24) / 255f));
        g.drawImage(image, x, y, x + w, y + h, Math.round(u * sx), Math.round(v * sy),
                Math.round((u + regionWidth) * sx), Math.round((v + regionHeight) * sy), null);
    }

    /**
     * Empty body: this overload draws nothing, unlike the game's, which draws the texture region.
     */
    public void method_25293(class_4587 pose, int x, int y, int w, int h, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) { }

    public void method_25294(class_4587 pose, int x0, int y0, int x1, int y1, int color) { method_25294(x0, y0, x1, y1, color); }

    /**
     * Fills with the top colour alone and ignores the bottom one, so no gradient is drawn.
     */
    public void method_25296(class_4587 pose, int x0, int y0, int x1, int y1, int top, int bottom) { method_25294(x0, y0, x1, y1, top); }
}
