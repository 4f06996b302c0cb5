// Stand-in for a textured glyph placed for drawing (intermediary name); its box is eight units from its corner.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;

import org.joml.Matrix4f;

public interface class_11878 extends class_11767.class_12238 {
    int comp_4634();
    float comp_4635();
    int comp_4633();
    void method_73402(Matrix4f pose, class_4588 consumer, int light, float offsetX, float offsetY, float z, int tint);
    class_1921 method_73401(class_327.class_6415 mode);
    RenderPipeline method_73400();
    GpuTextureView comp_4629();
    float comp_4631();
    float comp_4632();
    class_2583 comp_3317();

    default float method_71829() { return comp_4631(); }
    default float method_71831() { return comp_4631() + 8f; }
    default float method_71830() { return comp_4632(); }
    default float method_71832() { return comp_4632() + 8f; }
}
