// Stands in for the game's NativeImageBackedTexture (1.8.9, Fabric intermediary name): keeps the image.
package net.minecraft;

import java.awt.image.BufferedImage;

public class class_1636 implements class_319 {
    public final BufferedImage image;

    public class_1636(BufferedImage image) { this.image = image; }

    @Override
    public int method_5855() { return 0; }
}
