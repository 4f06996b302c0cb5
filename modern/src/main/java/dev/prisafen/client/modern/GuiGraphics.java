/*
 * Adapts the inherited 2D draw calls to a smaller API that always works on one stored pose stack,
 * so callers can draw rectangles, gradients, text, textured quads and items without passing the
 * stack each time. Window size, the shared buffer source and the item renderer are looked up from
 * the client singleton on every call. Item drawing does not take the pose, so place and done
 * temporarily copy the pose matrix onto the global model-view stack around it. Scissor calls
 * convert GUI coordinates to window pixels.
 */
package dev.prisafen.client.modern;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1041;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_757;

/** Thin facade over the vanilla 2D draw helper matching the surface the flat mods expect. */
public final class GuiGraphics extends class_332 {
    /**
     * Every draw method passes this stack to the inherited calls, so translations and scales that
     * callers push on it move all output of this object.
     */
    private final class_4587 pose;

    public GuiGraphics(class_4587 pose) { this.pose = pose; }

    public class_4587 pose() { return pose; }
    public int guiWidth() { return class_310.method_1551().method_22683().method_4486(); }
    public int guiHeight() { return class_310.method_1551().method_22683().method_4502(); }
    public class_4597.class_4598 bufferSource() { return class_310.method_1551().method_22940().method_23000(); }

    /**
     * PrisafenCanvas calls this before drawing a surface or a head, so output still batched in the
     * shared buffer source is submitted before the direct RenderSystem draw.
     */
    public void flush() { bufferSource().method_22993(); }
    public void setColor(float r, float g, float b, float a) { RenderSystem.setShaderColor(r, g, b, a); }

    /**
     * Sets the shader and binds the texture to unit 0 before drawing, because method_25293 draws
     * with whatever is currently bound.
     */
    public void blit(class_2960 texture, int x, int y, int width, int height, float u, float v, int uw, int vh, int texWidth, int texHeight) {
        RenderSystem.setShader(class_757::method_34542);
        RenderSystem.setShaderTexture(0, texture);
        method_25293(pose, x, y, width, height, u, v, uw, vh, texWidth, texHeight);
    }

    /**
     * Draws the 8x8 region at (8,8) of a 64x64 texture, then the 8x8 region at (40,8) on top with
     * blending on, both stretched to size; it binds no texture, so the caller must bind one to
     * unit 0 first, as PrisafenCanvas.head does.
     */
    public void face(int x, int y, int size) {
        RenderSystem.setShader(class_757::method_34542);
        method_25293(pose, x, y, size, size, 8, 8, 8, 8, 64, 64);
        RenderSystem.enableBlend();
        method_25293(pose, x, y, size, size, 40, 8, 8, 8, 64, 64);
        RenderSystem.disableBlend();
    }

    /**
     * Scales by the window factor and flips the vertical origin against method_4506; e.g. scale 2,
     * method_4506 1080, box (10,20)-(110,70) gives x 20, y 1080-140=940, width 200, height 100,
     * with negative sizes clamped to 0.
     */
    public void enableScissor(int x0, int y0, int x1, int y1) {
        class_1041 window = class_310.method_1551().method_22683();
        double scale = window.method_4495();
        com.mojang.blaze3d.systems.RenderSystem.enableScissor((int) (x0 * scale),
                (int) (window.method_4506() - y1 * scale),
                Math.max(0, (int) ((x1 - x0) * scale)),
                Math.max(0, (int) ((y1 - y0) * scale)));
    }

    public void disableScissor() { com.mojang.blaze3d.systems.RenderSystem.disableScissor(); }
    public void fill(int x0, int y0, int x1, int y1, int color) { method_25294(pose, x0, y0, x1, y1, color); }
    public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) { method_25296(pose, x0, y0, x1, y1, top, bottom); }

    /**
     * The shadow flag picks method_1720 or method_1729; the font's int result is returned
     * unchanged.
     */
    public int drawString(class_327 font, String text, int x, int y, int color, boolean shadow) {
        return shadow ? font.method_1720(pose, text, x, y, color) : font.method_1729(pose, text, x, y, color);
    }

    public int drawString(class_327 font, class_2561 text, int x, int y, int color) {
        return font.method_30881(pose, text, x, y, color);
    }

    public void renderItem(class_1799 stack, int x, int y) {
        place();
        class_310.method_1551().method_1480().method_4023(stack, x, y);
        done();
    }

    public void renderItemDecorations(class_327 font, class_1799 stack, int x, int y, String text) {
        place();
        class_310.method_1551().method_1480().method_4022(font, stack, x, y, text);
        done();
    }

    /**
     * Pushes the model-view stack and multiplies it by the pose matrix, so the item lands where
     * the pose places it; done must follow to pop it again.
     */
    private void place() {
        com.mojang.blaze3d.systems.RenderSystem.getModelViewStack().method_22903();
        com.mojang.blaze3d.systems.RenderSystem.getModelViewStack().method_34425(pose.method_23760().method_23761());
        com.mojang.blaze3d.systems.RenderSystem.applyModelViewMatrix();
    }

    private void done() {
        com.mojang.blaze3d.systems.RenderSystem.getModelViewStack().method_22909();
        com.mojang.blaze3d.systems.RenderSystem.applyModelViewMatrix();
    }
}
