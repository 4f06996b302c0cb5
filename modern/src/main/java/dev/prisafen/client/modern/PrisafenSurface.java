/*
 * Copies pixels drawn by PrisafenRaster into a dynamic texture registered under a fixed
 * "prisafen:ui/<name>" id, then draws that texture scaled and faded. upload rebuilds the image and
 * texture only on first use or after a resize, and otherwise overwrites the existing pixel memory
 * and uploads it again. width and height come from the superclass and are the texture's size in
 * pixels.
 */
package dev.prisafen.client.modern;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.lwjgl.system.MemoryUtil;

/**
 * Uploads a rasterised UI image into a dynamic Minecraft texture and draws it.
 */
public final class PrisafenSurface extends PrisafenRaster {
    private final class_2960 id;
    private final boolean smooth;
    private class_1011 pixels;
    private class_1043 texture;

    public PrisafenSurface(String name, boolean smooth) {
        id = class_2960.method_60655("prisafen", "ui/" + name);
        this.smooth = smooth;
    }

    @Override
    protected void upload(int[] abgr, boolean resized) {
        // A rebuilt texture is registered under the same id, so draw always refers to the current
        // one.
        if (texture == null || resized) {
            pixels = new class_1011(width, height, true);
            // Copied into a local so the anonymous subclass's initializer can read it.
            boolean linear = smooth;
            texture = new class_1043(() -> "PRISAFEN " + id, pixels) {
                {
                    // Smooth surfaces use linear sampling.
                    if (linear) field_63613 = RenderSystem.getSamplerCache().method_75294(FilterMode.LINEAR);
                }
            };
            class_310.method_1551().method_1531().method_4616(id, texture);
        }
        // Exactly width * height ints are copied, which matches the image allocated above for the
        // current size.
        MemoryUtil.memIntBuffer(pixels.method_67769(), width * height).put(abgr, 0, width * height);
        texture.method_4524();
    }

    /** Draws the surface scaled into the given area with the given opacity. */
    public void draw(class_332 graphics, float x, float y, float widthPx, float heightPx, float alpha) {
        // Nothing is drawn before the first upload, or when fully faded out.
        if (texture == null || alpha <= 0f) return;
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(x, y);
        // The scale maps the texture's pixel size onto the requested area, so a surface drawn at
        // half its pixel size is scaled by 0.5.
        graphics.method_51448().scale(widthPx / width, heightPx / height);
        graphics.method_25293(class_10799.field_56883, id, 0, 0, 0f, 0f, width, height, width, height, width, height,
                Math.round(Math.min(1f, alpha) * 255f) << 24 | 0xFFFFFF);
        graphics.method_51448().popMatrix();
    }
}
