/*
 * Hosts PrisafenWorldMap as a vanilla screen. Render, click and wheel events are handed to the map
 * with the screen's scaled width, height and cursor, and closing the screen calls
 * PrisafenWorldMap.closed. The game keeps running while the map is open; Escape closes it as in
 * any vanilla screen.
 */
package dev.prisafen.client;

import dev.prisafen.client.mods.PrisafenWorldMap;

import java.io.IOException;

import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Mouse;

/** The world map shown as a vanilla screen. */
public final class PrisafenMapScreen extends GuiScreen {

    @Override public void func_73863_a(final int mouseX, final int mouseY, final float partialTicks) {
        PrisafenWorldMap.draw(PrisafenCanvas.INSTANCE, field_146294_l, field_146295_m, mouseX, mouseY);
    }

    @Override protected void func_73864_a(final int mouseX, final int mouseY, final int button) {
        PrisafenWorldMap.click(PrisafenCanvas.INSTANCE, mouseX, mouseY, button);
    }

    @Override public void func_146274_d() throws IOException {
        super.func_146274_d();
        final int wheel = Mouse.getEventDWheel();
        if (wheel == 0) return;
        // Same conversion as the HUD editor: window pixels to screen units, y flipped.
        PrisafenWorldMap.scroll(Mouse.getEventX() * (double) field_146294_l / field_146297_k.field_71443_c,
                field_146295_m - Mouse.getEventY() * (double) field_146295_m / field_146297_k.field_71440_d - 1, wheel);
    }

    @Override public void func_146281_b() {
        PrisafenWorldMap.closed();
    }

    /** The game keeps running behind the map. */
    @Override public boolean func_73868_f() { return false; }
}
