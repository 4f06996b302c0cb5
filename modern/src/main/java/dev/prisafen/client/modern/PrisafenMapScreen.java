/*
 * Hosts the world map as a screen that does not pause the game. Drawing, clicks and scrolling are
 * forwarded to PrisafenWorldMap, which is told when the screen closes.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.mods.PrisafenWorldMap;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class PrisafenMapScreen extends Screen {

    /**
     * Kept from the latest frame so clicks can build a canvas; clicks before the first frame are
     * ignored.
     */
    private GuiGraphicsExtractor graphics;

    public PrisafenMapScreen() {
        super(Component.literal("PRISAFEN map"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void removed() {
        PrisafenWorldMap.closed();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        this.graphics = graphics;
        PrisafenWorldMap.draw(PrisafenCanvas.of(graphics), width, height, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // Event button 1 maps to 0, 3 maps to 1 and every other button maps to 2. The click is
        // always reported as handled.
        int button = click.button() == 1 ? 0 : click.button() == 3 ? 1 : 2;
        if (graphics != null) {
            PrisafenWorldMap.click(PrisafenCanvas.of(graphics), (int) click.x(), (int) click.y(), button);
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        PrisafenWorldMap.scroll(mouseX, mouseY, scrollY);
        return true;
    }

}
