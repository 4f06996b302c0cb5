// Stand-in for the game renderer (readable name); it is also its intermediary twin class_757.
package net.minecraft.client.renderer;

import net.minecraft.class_757;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;

import org.lwjgl.opengl.GL11;

public class GameRenderer extends class_757 {
    /** The world for this frame: the camera at the player, then the level, drawn with GL when the window has a context. */
    public void renderLevel(DeltaTracker deltaTracker) {
        Minecraft client = Minecraft.getInstance();
        ((Camera) camera).setup(client.player, deltaTracker.partialTick);
        if (client.getWindow().getWindow() == 0L) return;
        int width = client.getWindow().width, height = client.getWindow().height;
        // Sky over a chequered ground.
        GL11.glViewport(0, 0, width, height);
        GL11.glClearColor(0.36f, 0.55f, 0.75f, 1f);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        for (int x = 0; x < width; x += 32) {
            for (int y = 0; y < height / 2; y += 32) {
                GL11.glScissor(x, y, 32, 32);
                float shade = (x + y) / 32 % 2 == 0 ? 0.45f : 0.35f;
                GL11.glClearColor(0.2f, shade, 0.15f, 1f);
                GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
            }
        }
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }
}
