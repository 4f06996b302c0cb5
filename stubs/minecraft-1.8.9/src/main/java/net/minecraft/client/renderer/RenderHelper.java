// Stand-in for the game 1.8.9's RenderHelper: item lighting on and off (plain GL lighting).
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL11;

public class RenderHelper {
    public static void func_74520_c() { GL11.glEnable(GL11.GL_LIGHTING); }

    public static void func_74518_a() { GL11.glDisable(GL11.GL_LIGHTING); }
}
