// Stand-in for a dynamic texture (intermediary name): upload copies the image into a Java 2D picture.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;

import java.awt.image.BufferedImage;
import java.util.function.Supplier;

public class class_1043 {
    public final Supplier<String> label;
    public final class_1011 image;
    public RenderSystem.Sampler field_63613;
    /** What the last upload sent to the "GPU". */
    public BufferedImage uploaded;

    public class_1043(Supplier<String> label, class_1011 image) {
        this.label = label;
        this.image = image;
        method_4524();
    }

    public void method_4524() {
        BufferedImage copy = new BufferedImage(image.width(), image.method_4323(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < copy.getHeight(); y++)
            for (int x = 0; x < copy.getWidth(); x++) copy.setRGB(x, y, image.method_61940(x, y));
        uploaded = copy;
    }

    public GpuTextureView method_71659() { return new GpuTextureView(); }
}
