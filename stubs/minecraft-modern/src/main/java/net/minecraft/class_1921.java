// Stand-in for a render type (intermediary name): drawing keeps what was drawn, with the line width at the time, in DRAWN.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;

public class class_1921 {
    /** Each draw: the line width, then the vertex data. */
    public static final List<Object[]> DRAWN = new ArrayList<>();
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

    public void method_60895(class_9801 data) { setup.run(); DRAWN.add(new Object[] {RenderSystem.getShaderLineWidth(), data}); clear.run(); }
    public class_276 method_68494() { return new class_276(); }
    public RenderPipeline method_68495() { return new RenderPipeline(name); }
    public VertexFormat method_23031() { return new VertexFormat(); }
    public VertexFormat.class_5596 method_23033() { return VertexFormat.class_5596.LINES; }
}
