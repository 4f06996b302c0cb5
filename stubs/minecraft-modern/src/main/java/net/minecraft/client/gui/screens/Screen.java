// Stand-in for a game screen (readable name); it is also its intermediary twin class_437.
package net.minecraft.client.gui.screens;

import net.minecraft.class_437;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Screen extends class_437 {
    public final Component title;
    protected Minecraft minecraft;
    public int width;
    public int height;

    protected Screen(Component title) { this.title = title; }

    /** Called by the game when the screen opens or the window resizes. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() { }

    public boolean isPauseScreen() { return true; }

    public void removed() { }

    public void onClose() { minecraft.setScreen(null); }

    public boolean showsActiveEffects() { return false; }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) { }

    /** In a world the world shows through, dimmed; outside one the background is plain. */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        if (minecraft.level != null) extractBlurredBackground(graphics);
        else graphics.method_25294(0, 0, width, height, 0xFF101010);
    }

    protected void extractBlurredBackground(GuiGraphicsExtractor graphics) {
        graphics.method_25294(0, 0, width, height, 0x40000000);
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return false; }

    public boolean mouseReleased(MouseButtonEvent event) { return false; }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    /** Escape (41) closes the screen. */
    public boolean keyPressed(KeyEvent event) {
        if (event.key() != 41) return false;
        onClose();
        return true;
    }

    public boolean charTyped(CharacterEvent event) { return false; }
}
