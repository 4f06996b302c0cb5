/*
 * Runs the HUD layout editor as a screen that doesn't pause the game. Drawing, presses and scrolls
 * go to PrisafenHud first, and the music card is handled here only when PrisafenHud declines. The
 * card's corner slot and its size live in PrisafenLyricsStyle, which is saved after every change. A
 * card drag starts with a left press inside the card. Each frame then draws the card at the cursor
 * minus the grab offset, and the release picks the corner.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.media.PrisafenLyricsRenderer;
import dev.prisafen.client.media.PrisafenLyricsStyle;
import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.ui.PrisafenMenuTheme;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/**
 * The editor for Prisafen's HUD. Screen mods are dragged, resized by scrolling
 * and removed with their X here; the music card is dragged and dropped into
 * one of the four corners by quadrant, and scrolling elsewhere resizes it.
 *
 * <p>It never pauses the game; Esc returns to the parent screen.
 */
public final class PrisafenHudEditor extends class_437 {

    /**
     * Shared by every editor instance and created on the first render, so the hint surface
     * outlives any one screen.
     */
    private static PrisafenSurface hint;

    private final class_437 parent;

    /**
     * Set on every frame. Press and scroll build their canvas from it, so PrisafenHud gets no
     * presses or scrolls until a frame has been drawn.
     */
    private class_332 canvasGraphics;

    /**
     * True from a press inside the card until the next release. While it is true, render draws the
     * card at the cursor and hides its X. The offsets hold the grab point inside the card, so the
     * card doesn't jump to put its corner under the cursor.
     */
    private boolean dragging;
    private float dragOffsetX;
    private float dragOffsetY;

    public PrisafenHudEditor(class_437 parent) {
        super(class_2561.method_43470("PRISAFEN HUD"));
        this.parent = parent;
    }

    /** Never pauses the game. */
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        super.method_25394(graphics, mouseX, mouseY, delta);
        canvasGraphics = graphics;

        // The screen mods are drawn and edited by the shared PrisafenHud.
        PrisafenHud.renderEditor(PrisafenCanvas.of(graphics), field_22789, field_22790, mouseX, mouseY);

        float scale = (float) field_22787.method_22683().method_4495();
        float lyricsScale = PrisafenLyricsStyle.widgetScale;
        // While dragging, the card's top-left follows the cursor minus the grab point. Otherwise
        // the stored corner slot places it.
        float[] music = dragging
                ? new float[] {mouseX - dragOffsetX, mouseY - dragOffsetY}
                : PrisafenLyricsRenderer.widgetPosition(field_22789, field_22790);

        // The music card, with the X that hides it while it isn't being dragged.
        if (PrisafenLyricsStyle.widget != 0) {
            // Only reached with a corner slot set; slot 0 hides both the card and its X.
            PrisafenHudLayer.widget(music[0], music[1], scale,
                    (surface, x, y, w, h) -> surface.draw(graphics, x, y, w, h, 1f));
            if (!dragging) {
                PrisafenHud.cross(PrisafenCanvas.of(graphics), mouseX, mouseY,
                        music[0], music[1], 176f * lyricsScale, field_22789);
            }
        }
        // Both hint lines as one surface, centred on the screen.
        if (hint == null) {
            hint = new PrisafenSurface("hud_hint", false);
        }
        // A 280 by 32 box centred on the screen. On an 854 by 480 screen its top-left lands at
        // (287, 224).
        float hw = 280f;
        float hh = 32f;
        float hcx = field_22789 / 2f - hw / 2f;
        float hcy = field_22790 / 2f - hh / 2f;
        // The surface is laid out around its own centre, hence the negative half-size origin. The
        // two lines sit 12 above and 2 below that centre.
        hint.update(-hw / 2f, -hh / 2f, hw, hh, scale, 1000L, Float.toString(lyricsScale), () -> {
            PrisafenMenuTheme.drawCenteredStyled("Drag mods anywhere, the music card to any corner",
                    0f, -12f, 0xFFEDF6FF, 1.0f, 9f, 2);
            PrisafenMenuTheme.drawCenteredStyled("Scroll over something to resize it  ·  X removes it  ·  Esc to go back",
                    0f, 2f, 0xFF92A7B9, 1.0f, 7f, 1);
        });
        hint.draw(graphics, hcx, hcy, hint.width / scale, hint.height / scale, 1f);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the left button edits; the other buttons go to the base screen.
        if (button != 0) {
            return super.method_25402(mouseX, mouseY, button);
        }
        // Screen mods take the press first, so a mod lying over the card wins.
        if (canvasGraphics != null && PrisafenHud.press(PrisafenCanvas.of(canvasGraphics), mouseX, mouseY, field_22789, field_22790)) {
            return true;
        }

        float scale = PrisafenLyricsStyle.widgetScale;
        float[] position = PrisafenLyricsRenderer.widgetPosition(field_22789, field_22790);
        if (PrisafenLyricsStyle.widget == 0) return true; // hidden - nothing to grab
        // The X hides the music card.
        if (PrisafenHud.crossHit(mouseX, mouseY, position[0], position[1], 176f * scale, field_22789)) {
            PrisafenLyricsStyle.widget = 0;
            PrisafenLyricsStyle.save();
            return true;
        }
        float localX = (float) mouseX - position[0];
        float localY = (float) mouseY - position[1];
        // The card's hit box is 176 by 52 scaled by widgetScale, so at 1.5 it is 264 by 78. A
        // press outside the box is still consumed and starts no drag.
        if (localX < 0 || localX > 176f * scale || localY < 0 || localY > 52f * scale) {
            return true;
        }
        dragging = true;
        dragOffsetX = localX;
        dragOffsetY = localY;
        return true;
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // PrisafenHud ends its own drag first. When it reports one, the card's drag state is left
        // untouched.
        if (PrisafenHud.release()) return true;
        if (!dragging) {
            return super.method_25406(mouseX, mouseY, button);
        }

        dragging = false;

        // Drop into whichever quadrant the card centre landed in: the slots are just
        // the four corners.
        float scale = PrisafenLyricsStyle.widgetScale;
        // Tests the card's centre, not the cursor. With width 854, a release at x 600 with grab
        // offset 20 at scale 1 gives 580 + 88 = 668, which is more than 427, so the card goes to
        // the right column.
        boolean right = mouseX - dragOffsetX + 176f * scale / 2f > field_22789 / 2f;
        boolean bottom = mouseY - dragOffsetY + 52f * scale / 2f > field_22790 / 2f;
        // Slots are 1 top-left, 2 top-right, 3 bottom-left and 4 bottom-right.
        PrisafenLyricsStyle.widget = bottom ? (right ? 4 : 3) : (right ? 2 : 1);
        PrisafenLyricsStyle.save();
        return true;
    }

    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Purely horizontal scrolls return false and are left to other handling.
        if (scrollY == 0.0) {
            return false;
        }

        // Over a screen mod, PrisafenHud takes the scroll.
        if (canvasGraphics != null && PrisafenHud.scroll(PrisafenCanvas.of(canvasGraphics), mouseX, mouseY, field_22789, field_22790, scrollY)) {
            return true;
        }

        // Wherever PrisafenHud declines, the scroll resizes the music card, even while it is
        // hidden. Each step of 0.1 is clamped to 0.5 to 2.0 and rounded to one decimal so repeated
        // float additions don't drift. For example, scrolling up at 2.0 gives 2.1, which is
        // clamped back to 2.0.
        float next = PrisafenLyricsStyle.widgetScale + (scrollY > 0 ? 0.1f : -0.1f);
        PrisafenLyricsStyle.widgetScale = (float) Math.round(Math.max(0.5f, Math.min(2.0f, next)) * 10.0f) / 10.0f;
        PrisafenLyricsStyle.save();
        return true;
    }
}
