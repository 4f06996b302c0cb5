// Stands in for the game's NativeImageBackedTexture (1.8.9, Fabric intermediary name): keeps the image, uploaded to GL on first use as the stand-in DynamicTexture.
package net.minecraft;

import java.awt.image.BufferedImage;

import net.minecraft.client.renderer.texture.DynamicTexture;

public class class_1636 extends DynamicTexture implements class_319 {
    public final BufferedImage image;

    public class_1636(BufferedImage image) {
        super(image);
        this.image = image;
    }

    @Override
    public int method_5855() { return func_110552_b(); }
}
