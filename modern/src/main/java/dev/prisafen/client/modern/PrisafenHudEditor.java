/*
 * Shows an edit screen over the HUD where enabled mods and the music widget can be moved, resized
 * or removed. Mods are handled by PrisafenHud through the canvas saved during rendering. The music
 * widget is dragged here, snapped to the nearest corner on release and rescaled by scrolling, and
 * each change is saved straight to PrisafenLyricsStyle. Closing returns to the screen that opened
 * the editor.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.media.PrisafenLyricsRenderer;
import dev.prisafen.client.media.PrisafenLyricsStyle;
import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.ui.PrisafenMenuTheme;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public final class PrisafenHudEditor extends Screen {
    /**
     * One hint surface is shared by every editor instance and built lazily on the first frame.
     */
    private static PrisafenSurface hint;
    private final Screen parent;
    /**
     * Holds the last frame's graphics so the click and scroll handlers hit-test against the same
     * canvas; it is null before the first frame, which skips mod hits.
     */
    private GuiGraphicsExtractor canvasGraphics;
    private boolean dragging;
    /**
     * Offset from the widget's top-left corner to the grab point, so the widget doesn't jump to
     * the cursor while dragged.
     */
    private float dragOffsetX;
    private float dragOffsetY;

    public PrisafenHudEditor(Screen parent) {
        super(Component.literal("PRISAFEN HUD"));
        this.parent = parent;
    }
    /**
     * Not a pause screen, so the game keeps running behind the editor.
     */
    @Override public boolean isPauseScreen() { return false; }
    @Override public void onClose() { minecraft.setScreen(parent); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        canvasGraphics = graphics;
        // Every enabled mod, grabbable in place.
        PrisafenHud.renderEditor(PrisafenCanvas.of(graphics), width, height, mouseX, mouseY);
        // The music widget, following the mouse while dragged.
        float scale = (float) minecraft.getWindow().getGuiScale();
        float widgetScale = PrisafenLyricsStyle.widgetScale;
        // While dragging, the widget follows the cursor minus the grab offset; otherwise it sits
        // at its saved position.
        float[] position = dragging
                ? new float[] {mouseX - dragOffsetX, mouseY - dragOffsetY}
                : PrisafenLyricsRenderer.widgetPosition(width, height);
        if (PrisafenLyricsStyle.widget != 0) {
            PrisafenHudLayer.widget(position[0], position[1], scale,
                    (surface, x, y, w, h) -> surface.draw(graphics, x, y, w, h, 1.0F));
            // The remove cross is hidden during a drag.
            if (!dragging) {
                PrisafenHud.cross(PrisafenCanvas.of(graphics), mouseX, mouseY, position[0], position[1],
                        PrisafenLyricsRenderer.WIDGET_W * widgetScale, width);
            }
        }
        if (hint == null) {
            hint = new PrisafenSurface("hud_hint", false);
        }
        // Centers the 280 by 32 hint box on the screen.
        float hintX = width / 2.0F - 140.0F;
        float hintY = height / 2.0F - 16.0F;
        hint.update(-140.0F, -16.0F, 280.0F, 32.0F, scale, 1000L, Float.toString(widgetScale), () -> {
            PrisafenMenuTheme.drawCenteredStyled("Drag mods anywhere, the music card to any corner", 0.0F, -12.0F, 0xFFEDF6FF, 1.0F, 9.0F, 2);
            PrisafenMenuTheme.drawCenteredStyled("Scroll over something to resize it  ·  X removes it  ·  Esc to go back", 0.0F, 2.0F, 0xFF92A7B9, 1.0F, 7.0F, 1);
        });
        hint.draw(graphics, hintX, hintY, hint.width / scale, hint.height / scale, 1.0F);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        if (click.button() != 1) {
            return super.mouseClicked(click, doubled);
        }
        // Grab an enabled mod.
        if (canvasGraphics != null
                && PrisafenHud.press(PrisafenCanvas.of(canvasGraphics), click.x(), click.y(), width, height)) {
            return true;
        }
        float widgetScale = PrisafenLyricsStyle.widgetScale;
        float[] position = PrisafenLyricsRenderer.widgetPosition(width, height);
        // With the widget off, the click is still consumed.
        if (PrisafenLyricsStyle.widget == 0) {
            return true; // Off: nothing to grab.
        }
        // The hover cross removes the widget.
        if (PrisafenHud.crossHit(click.x(), click.y(), position[0], position[1], PrisafenLyricsRenderer.WIDGET_W * widgetScale, width)) {
            PrisafenLyricsStyle.widget = 0;
            PrisafenLyricsStyle.save();
            return true;
        }
        float localX = (float) click.x() - position[0];
        float localY = (float) click.y() - position[1];
        // The widget's hit box is 176 by 52 at scale 1 and grows with widgetScale.
        if (localX >= 0.0F && localX <= PrisafenLyricsRenderer.WIDGET_W * widgetScale && localY >= 0.0F && localY <= PrisafenLyricsRenderer.WIDGET_H * widgetScale) {
            dragging = true;
            dragOffsetX = localX;
            dragOffsetY = localY;
        }
        return true;
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent click) {
        // A finished mod drag takes priority over the widget drag.
        if (PrisafenHud.release()) {
            return true; // A mod drag just ended.
        }
        if (!dragging) {
            return super.mouseReleased(click);
        }
        dragging = false;
        float widgetScale = PrisafenLyricsStyle.widgetScale;
        // Snap the music card to the corner nearest its centre.
        double centerX = click.x() - dragOffsetX + PrisafenLyricsRenderer.WIDGET_W * widgetScale / 2.0F;
        double centerY = click.y() - dragOffsetY + PrisafenLyricsRenderer.WIDGET_H * widgetScale / 2.0F;
        // Corner codes are 1 top-left, 2 top-right, 3 bottom-left and 4 bottom-right. On a 400 by
        // 300 screen, a centre at (300, 200) is below 150 and right of 200, which gives 4.
        PrisafenLyricsStyle.widget = centerY > height / 2.0F
                ? (centerX > width / 2.0F ? 4 : 3)
                : (centerX > width / 2.0F ? 2 : 1);
        PrisafenLyricsStyle.save();
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        if (vertical == 0.0) {
            return false;
        }
        // Scroll over a mod to resize it, otherwise resize the music card.
        if (canvasGraphics != null
                && PrisafenHud.scroll(PrisafenCanvas.of(canvasGraphics), mouseX, mouseY, width, height, vertical)) {
            return true;
        }
        // Each notch steps the scale by 0.1, and the result is clamped to 0.5 to 2.0 and rounded
        // to one decimal so repeated steps don't drift; 1.2 plus 0.1 is stored as 1.3 rather than
        // a near value.
        float next = PrisafenLyricsStyle.widgetScale + (vertical > 0.0 ? 0.10F : -0.10F);
        PrisafenLyricsStyle.widgetScale = Math.round(Math.max(0.5F, Math.min(2.0F, next)) * 10.0F) / 10.0F;
        PrisafenLyricsStyle.save();
        return true;
    }
}
