/*
 * Defines two render layers, OUTLINE and HITBOXES, that take their format, pipeline and draw mode
 * from class_1921.method_23594() and draw through it. During each draw they publish their own line
 * width in the static field width. Each layer reads its width from a supplier at draw time, so a
 * change to PrisafenOutline or to the HITBOXES "width" setting applies on the next draw.
 */
package dev.prisafen.client.modern;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.prisafen.client.mods.PrisafenMods;
import dev.prisafen.client.mods.PrisafenOutline;

import java.util.function.Supplier;

import net.minecraft.class_1921;
import net.minecraft.class_276;
import net.minecraft.class_9801;

public final class PrisafenLines extends class_1921 {
    public static final PrisafenLines OUTLINE = new PrisafenLines("prisafen_outline", PrisafenOutline::width);
    public static final PrisafenLines HITBOXES = new PrisafenLines("prisafen_hitboxes", () -> (float) PrisafenMods.HITBOXES.get("width").number());
    /**
     * Only method_60895 in this class writes it, and it puts it back to 0 afterwards.
     */
    public static float width;
    private final Supplier<Float> wanted;

    private PrisafenLines(String name, Supplier<Float> wanted) {
        super(name, 1536, false, false, () -> {}, () -> {});
        this.wanted = wanted;
    }

    // Draws through the vanilla lines layer with the wanted width set only while drawing.
    @Override public void method_60895(class_9801 data) { width = wanted.get(); try { class_1921.method_23594().method_60895(data); } finally { width = 0; } }

    @Override public class_276 method_68494() { return class_1921.method_23594().method_68494(); }
    @Override public RenderPipeline method_68495() { return class_1921.method_23594().method_68495(); }
    @Override public VertexFormat method_23031() { return class_1921.method_23594().method_23031(); }
    @Override public VertexFormat.class_5596 method_23033() { return class_1921.method_23594().method_23033(); }
}
