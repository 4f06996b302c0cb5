// Stand-in for a render type (intermediary name).
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

public class class_1921 {
    private static final class_1921 LINES = new class_1921("lines", 1536, false, false, () -> {}, () -> {});
    public final String name;
    private final Runnable setup;
    private final Runnable clear;

    public class_1921(String name, int bufferSize, boolean crumbling, boolean sort, Runnable setup, Runnable clear) {
        this.name = name;
        this.setup = setup;
        this.clear = clear;
    }

    public static class_1921 method_23594() { return LINES; }

    public void method_60895(class_9801 data) { setup.run(); clear.run(); }
    public class_276 method_68494() { return new class_276(); }
    public RenderPipeline method_68495() { return new RenderPipeline(name); }
    public VertexFormat method_23031() { return new VertexFormat(); }
    public VertexFormat.class_5596 method_23033() { return VertexFormat.class_5596.LINES; }
}
