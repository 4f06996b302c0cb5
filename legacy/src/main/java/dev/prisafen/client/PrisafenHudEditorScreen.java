/*
 * A full-screen HUD editor. Rendering, left presses, releases and wheel turns all go to PrisafenHud
 * together with PrisafenCanvas.INSTANCE and the screen's scaled size, and PrisafenHud keeps the drag
 * state between calls. Escape returns to the parent screen, and closing the screen in any way
 * releases a held mod.
 */
package dev.prisafen.client;

import dev.prisafen.client.mods.PrisafenHud;

import java.io.IOException;

import net.minecraft.client.gui.GuiScreen;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

/**
 * Screen for dragging and resizing the HUD mods.
 */
public final class PrisafenHudEditorScreen extends GuiScreen {
    private final GuiScreen parent;

    public PrisafenHudEditorScreen(final GuiScreen parent) { this.parent = parent; }

    @Override public void func_73863_a(final int mouseX, final int mouseY, final float partialTicks) {
        func_146276_q_();
        PrisafenHud.renderEditor(PrisafenCanvas.INSTANCE, field_146294_l, field_146295_m, mouseX, mouseY);
        func_73732_a(field_146289_q, "Drag mods anywhere. Scroll over one to resize it, X removes it. Esc to go back.",
                field_146294_l / 2, field_146295_m / 2 - 4, 0xFFEDF6FF);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override protected void func_73864_a(final int mouseX, final int mouseY, final int button) {
        // Only the left button starts a drag, while a release of any button ends it.
        if (button == 0) PrisafenHud.press(PrisafenCanvas.INSTANCE, mouseX, mouseY, field_146294_l, field_146295_m);
    }

    @Override protected void func_146286_b(final int mouseX, final int mouseY, final int button) {
        PrisafenHud.release();
    }

    @Override public void func_146274_d() throws IOException {
        super.func_146274_d();
        final int wheel = Mouse.getEventDWheel();
        if (wheel == 0) return;
        // The cursor in this screen's own scaled units, the space the mods
        // themselves measure in.
        final double mouseX = Mouse.getEventX() * (double) field_146294_l / field_146297_k.field_71443_c;
        // LWJGL's y grows upward from the bottom, so it is flipped. On a 1080-pixel display with a
        // screen 270 high, raw y 0 maps to 269 and raw 1080 maps to 270 - 270 - 1 = -1.
        final double mouseY = field_146295_m - Mouse.getEventY() * (double) field_146295_m / field_146297_k.field_71440_d - 1;
        PrisafenHud.scroll(PrisafenCanvas.INSTANCE, mouseX, mouseY, field_146294_l, field_146295_m, wheel);
    }

    @Override protected void func_73869_a(final char typedChar, final int keyCode) {
        // Other keys are ignored, and super is not called, so Escape only goes back to the parent.
        if (keyCode == Keyboard.KEY_ESCAPE) field_146297_k.func_147108_a(parent);
    }

    @Override public void func_146281_b() {
        // Lets go of any mod still held when the screen closes.
        PrisafenHud.release();
    }

    /**
     * The game keeps running behind the editor.
     */
    @Override public boolean func_73868_f() { return false; }
}
