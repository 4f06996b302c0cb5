// Stand-in for the game's render state holder: fields hold the state that callers set.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.FilterMode;

import java.util.function.Supplier;

import net.minecraft.class_2960;
import net.minecraft.class_4587;

public class RenderSystem {
    private static final Samplers SAMPLERS = new Samplers();
    private static final class_4587 MODEL_VIEW = new class_4587();
    public static float lineWidth = 1f;
    public static float[] shaderColor = {1f, 1f, 1f, 1f};
    public static Object shader;
    public static class_2960[] shaderTextures = new class_2960[12];
    public static boolean blend;
    public static int[] scissor;

    public static Samplers getSamplerCache() { return SAMPLERS; }
    public static float getShaderLineWidth() { return lineWidth; }
    public static void setShaderColor(float r, float g, float b, float a) { shaderColor = new float[] {r, g, b, a}; }
    public static void setShader(Supplier<?> program) { shader = program.get(); }
    public static void setShaderTexture(int unit, class_2960 texture) { shaderTextures[unit] = texture; }
    /**
     * Here blend and scissor only set fields; the game changes GL state.
     */
    public static void enableBlend() { blend = true; }
    public static void disableBlend() { blend = false; }
    public static void enableScissor(int x, int y, int width, int height) { scissor = new int[] {x, y, width, height}; }
    public static void disableScissor() { scissor = null; }
    public static class_4587 getModelViewStack() { return MODEL_VIEW; }
    /**
     * Empty here; the game copies the model-view stack's top matrix into the shader state.
     */
    public static void applyModelViewMatrix() { }

    public static class Samplers {
        public Sampler method_75294(FilterMode mode) { return new Sampler(mode); }
    }

    public static class Sampler {
        public final FilterMode mode;

        public Sampler(FilterMode mode) { this.mode = mode; }
    }
}
