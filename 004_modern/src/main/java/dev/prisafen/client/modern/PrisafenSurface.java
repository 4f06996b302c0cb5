/*
 * Takes ABGR pixel arrays produced by PrisafenRaster, copies them into an image registered under a
 * "prisafen:ui/<name>" id, and draws that texture scaled into any GUI rectangle.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.modern.mixin.NativeImageAccessor;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.lwjgl.system.MemoryUtil;

/** A software raster uploaded to a texture and drawn in the GUI. */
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
        // The image and texture are rebuilt only on the first upload or after a resize; otherwise
        // the existing buffer is overwritten in place.
        if (texture == null || resized) {
            pixels = new class_1011(width, height, true);
            texture = new class_1043(pixels);
            class_310.method_1551().method_1531().method_4616(id, texture);
            texture.method_4527(smooth, false);
        }
        // NativeImage stores ABGR, the format the raster is produced in.
        MemoryUtil.memIntBuffer(((NativeImageAccessor) (Object) pixels).prisafen$pixels(), width * height)
                .put(abgr, 0, width * height);
        // Called on every upload so the updated pixels are pushed to the texture.
        texture.method_4524();
    }

    public void draw(class_332 graphics, float x, float y, float w, float h, float alpha) {
        if (texture == null || alpha <= 0F) return;
        graphics.method_51448().method_22903();
        graphics.method_51448().method_46416(x, y, 0F);
        // Scales so the width x height raster fills the requested w x h rectangle.
        graphics.method_51448().method_22905(w / width, h / height, 1F);
        graphics.method_25291(class_1921::method_62277, id, 0, 0, 0F, 0F,
                width, height, width, height, ((int) (Math.min(1F, alpha) * 255) << 24) | 0xFFFFFF);
        graphics.method_51452();
        graphics.method_51448().method_22909();
    }
}
