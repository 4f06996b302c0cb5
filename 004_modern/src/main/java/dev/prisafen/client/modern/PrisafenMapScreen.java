/*
 * Shows the world map full-screen without pausing the game. Drawing, clicks of any button and
 * scrolls go to PrisafenWorldMap, which is also told when the screen is removed. Render keeps the
 * frame's graphics so that clicks can build a canvas, and clicks before the first frame are
 * dropped.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.mods.PrisafenWorldMap;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * The Prisafen world map, full-screen: drawing, clicks and scrolling are handed to
 * {@link PrisafenWorldMap} through an {@link PrisafenCanvas}.
 */
public final class PrisafenMapScreen extends class_437 {

    private class_332 graphics;

    public PrisafenMapScreen() {
        super(class_2561.method_43470("PRISAFEN map"));
    }

    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25432() {
        PrisafenWorldMap.closed();
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        this.graphics = graphics;
        PrisafenWorldMap.draw(PrisafenCanvas.of(graphics), field_22789, field_22790, mouseX, mouseY);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (graphics != null) {
            // Click coordinates are truncated to whole pixels, while scrolls keep their fractional
            // position.
            PrisafenWorldMap.click(PrisafenCanvas.of(graphics), (int) mouseX, (int) mouseY, button);
        }
        // Every click and scroll is consumed, so none reaches the base screen.
        return true;
    }

    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        PrisafenWorldMap.scroll(mouseX, mouseY, scrollY);
        return true;
    }
}
