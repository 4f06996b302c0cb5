// Stand-in for the game 1.8.9's ItemRenderer: draws the first-person held item (a plain quad here).
package net.minecraft.client.renderer;

import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;

public class ItemRenderer {
    protected final Minecraft mc;

    public ItemRenderer(Minecraft mc) { this.mc = mc; }

    public void func_78440_a(float partialTicks) {
        // With an empty hand nothing is drawn in this stub, while the game draws the player's arm.
        if (mc.field_71439_g == null || mc.field_71439_g.func_70694_bm() == null) return;
        GlStateManager.func_179090_x();
        GL11.glColor4f(0.55F, 0.45F, 0.3F, 1F);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex3f(0.45F, -0.7F, -1F);
        GL11.glVertex3f(0.75F, -0.7F, -1F);
        GL11.glVertex3f(0.75F, -0.3F, -1F);
        GL11.glVertex3f(0.45F, -0.3F, -1F);
        GL11.glEnd();
        GlStateManager.func_179098_w();
        GL11.glColor4f(1F, 1F, 1F, 1F);
    }
}
