// Stand-in for a text render-type set (intermediary name).
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class class_8538 {
    private final class_2960 texture;

    private class_8538(class_2960 texture) { this.texture = texture; }

    public static class_8538 method_51643(class_2960 texture) { return new class_8538(texture); }

    /**
     * Ignores the mode and the set's texture.
     */
    public class_1921 method_51642(class_327.class_6415 mode) { return class_1921.method_23594(); }

    public RenderPipeline comp_4371() { return new RenderPipeline("text:" + texture); }
}
