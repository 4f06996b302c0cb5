// Stand-in for the game 1.8.9's ScaledResolution: the window size in GUI units at the automatic GUI scale.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

public class ScaledResolution {
    private final int scaledWidth, scaledHeight, scaleFactor;

    public ScaledResolution(Minecraft mc) {
        int factor = 1;
        while (mc.field_71443_c / (factor + 1) >= 320 && mc.field_71440_d / (factor + 1) >= 240) factor++;
        scaleFactor = factor;
        scaledWidth = (int) Math.ceil(mc.field_71443_c / (double) factor);
        scaledHeight = (int) Math.ceil(mc.field_71440_d / (double) factor);
    }

    public int func_78326_a() { return scaledWidth; }

    public int getScaledWidth() { return scaledWidth; }

    public int func_78328_b() { return scaledHeight; }

    public int getScaledHeight() { return scaledHeight; }

    public int func_78325_e() { return scaleFactor; }
}
