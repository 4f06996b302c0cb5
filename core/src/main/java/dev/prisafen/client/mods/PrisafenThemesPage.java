/*
 * Draws a settings page with a grid of theme tiles, four to a row, above two panels: one with four
 * colour swatches and one with three sliders, all read from and written to PrisafenLook. Tile 0
 * means following the launcher and tile i picks theme i - 1, so every tile choice passes index - 1
 * to PrisafenLook.choose. Clicking a swatch opens an PrisafenColorEditor, which then supplies the
 * title, drawing, clicks and back handling until it reports it is done. Pressing a slider sets
 * dragged, and draw keeps updating the value while the button is held and saves once on release;
 * finish saves if the page closes mid-drag.
 */
package dev.prisafen.client.mods;

import dev.prisafen.client.ui.PrisafenLook;
import dev.prisafen.client.ui.PrisafenMenuLayout;
import dev.prisafen.client.ui.PrisafenMenuTheme;
import dev.prisafen.client.ui.PrisafenPage;
import dev.prisafen.client.ui.PrisafenSound;

import java.util.Arrays;

/** Page for picking a menu theme and adjusting its colours, glow, glass and sounds. */
public final class PrisafenThemesPage extends PrisafenPage {
    private static final float TOP = 46.0F;
    private static final float GAP = 9.0F;
    private static final float TILE_H = 60.0F;
    private static final float STEP = 68.0F;
    private static final int WIDE = 4;
    /**
     * Four tiles of 131.75 plus three gaps of 9 span 554 units from x 150, the same width as the
     * two panels below (272.5 + 9 + 272.5).
     */
    private static final float TILE_W = 131.75F;
    private static final float PANEL_Y = 252.0F;
    private static final float PANEL_H = 94.0F;
    private static final float HALF = 272.5F;
    private static final float RIGHT_X = 431.5F;
    private static final float SWATCH_Y = PANEL_Y + 49.0F;
    private static final float SWATCH_R = 13.0F;
    /**
     * Four steps of 68.125 fill exactly one panel width of 272.5, so swatchX centres each swatch
     * in its own quarter of the left panel.
     */
    private static final float SWATCH_STEP = 68.125F;
    private static final float TRACK_X = RIGHT_X + 62.0F;
    /**
     * The track starts at x 493.5 and runs 164.5 units; the value label is right-aligned 34 beyond
     * it at 692, which is 12 inside the panel's right edge at 704.
     */
    private static final float TRACK_W = HALF - 108.0F;
    private static final String[] PARTS = {"Main", "Left glow", "Right glow", "Window"};
    private static final String[] SLIDERS = {"Glow", "Glass", "Sounds"};
    /**
     * Upper bound for each slider, in the same order as SLIDERS; slide keeps values between 0 and
     * this bound in steps of 5.
     */
    private static final int[] LIMITS = {200, 100, 200};

    /**
     * One more slot than NAMES because slot 0 is the follow-the-launcher tile.
     */
    private final float[] tileHover = new float[PrisafenLook.NAMES.length + 1];
    private final float[] swatchHover = new float[PARTS.length];
    private PrisafenColorEditor editor;
    /**
     * Index of the slider being dragged, or -1 when none is.
     */
    private int dragged = -1;
    /**
     * Selection captured when a swatch editor opens: -1 when following the launcher, an index into
     * NAMES, or -2 for a current name that is not in NAMES.
     */
    private int themeBefore;
    private int colorBefore;
    private int partOpen;

    @Override
    public String title() {
        return this.editor == null ? "Themes" : this.editor.title;
    }

    @Override
    public void opened() {
        super.opened();
        // Reopening always starts on the tile view, with no editor or drag carried over.
        this.editor = null;
        this.dragged = -1;
        PrisafenLook.refresh();
    }

    @Override
    public boolean canGoBack() {
        return this.editor != null;
    }

    @Override
    public boolean back() {
        if (this.editor == null) {
            return false;
        }
        this.editor.close();
        this.editor = null;
        return true;
    }

    @Override
    public void finish() {
        super.finish();
        if (this.editor != null) {
            this.editor.close();
        }
        // A drag still held when the page closes has changed values without the save that a
        // release would do, so that save happens here.
        if (this.dragged >= 0) {
            PrisafenLook.save();
        }
        this.dragged = -1;
    }

    private static float tileX(int index) {
        return 150.0F + (index % WIDE) * (TILE_W + GAP);
    }

    private static float tileY(int index) {
        return TOP + (index / WIDE) * STEP;
    }

    private static float swatchX(int index) {
        return 150.0F + (index + 0.5F) * SWATCH_STEP;
    }

    private static float sliderY(int index) {
        return TOP + 241.0F + index * 21.0F;
    }

    @Override
    public void draw(PrisafenMenuLayout layout, int mouseX, int mouseY, float delta, int alpha) {
        if (this.editor != null) {
            this.editor.draw(layout, mouseX, mouseY, alpha);
            return;
        }

        if (this.dragged >= 0) {
            // While the button stays down the value follows the mouse; on release the drag ends
            // and one save covers all the moves.
            if (PrisafenHud.mouseDown(1)) {
                slide(layout, mouseX);
            } else {
                // Only the sound slider plays a click on release, and it does so after its new
                // value is already set.
                if (this.dragged == 2) {
                    PrisafenSound.click();
                }
                this.dragged = -1;
                PrisafenLook.save();
            }
        }

        for (int index = 0; index < this.tileHover.length; index++) {
            drawTile(layout, index, mouseX, mouseY, delta, alpha);
        }

        layout.glass(150.0F, PANEL_Y, HALF, PANEL_H, 11.0F, 0.0F, 0, alpha);
        layout.text("Your own colours", 150.0F + 12.0F, PANEL_Y + 14.0F, 7.5F, 2, PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, alpha));
        // The "In use" marker shows only when the launcher is not followed and the current name is
        // Custom.
        if (!PrisafenLook.follows() && "Custom".equals(PrisafenLook.name())) {
            layout.text("In use", 150.0F + HALF - 12.0F - layout.textWidth("In use", 6.0F, 2), PANEL_Y + 14.0F, 6.0F, 2, PrisafenMenuLayout.alpha(PrisafenMenuLayout.ICE, alpha));
        }

        for (int index = 0; index < PARTS.length; index++) {
            float x = swatchX(index);
            // Hover eases toward the hit state each frame, and the swatch radius grows by up to
            // 1.2 as it does.
            this.swatchHover[index] = PrisafenMenuLayout.approach(this.swatchHover[index], swatchHit(layout, mouseX, mouseY, index), delta);
            float radius = SWATCH_R + this.swatchHover[index] * 1.2F;
            PrisafenMenuTheme.circle(layout.x(x), layout.y(SWATCH_Y), layout.s(radius + 1.6F), PrisafenMenuLayout.alpha(PrisafenMenuLayout.mix(0x40FFFFFF, 0xE6FFFFFF, this.swatchHover[index]), alpha));
            PrisafenMenuTheme.circle(layout.x(x), layout.y(SWATCH_Y), layout.s(radius), PrisafenMenuLayout.alpha(PrisafenLook.color(index), alpha));
            layout.centeredText(PARTS[index], x, SWATCH_Y + 29.0F, 6.5F, 1, PrisafenMenuLayout.alpha(PrisafenMenuLayout.mix(PrisafenMenuLayout.MUTED, PrisafenMenuLayout.TEXT, this.swatchHover[index]), alpha));
        }

        layout.glass(RIGHT_X, PANEL_Y, HALF, PANEL_H, 11.0F, 0.0F, 0, alpha);
        layout.text("Light, glass and sound", RIGHT_X + 12.0F, PANEL_Y + 14.0F, 7.5F, 2, PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, alpha));
        for (int index = 0; index < SLIDERS.length; index++) {
            float y = sliderY(index);
            int value = index == 0 ? PrisafenLook.glow() : index == 1 ? PrisafenLook.glass() : PrisafenLook.sound();
            // For example, glow 150 of 200 fills 0.75 of the track and puts the knob about 123.4
            // units past TRACK_X.
            float fill = value / (float) LIMITS[index];
            layout.text(SLIDERS[index], RIGHT_X + 12.0F, y, 7.0F, 1, PrisafenMenuLayout.alpha(0xFFC9CDD6, alpha));
            layout.rect(TRACK_X, y - 2.0F, TRACK_W, 4.0F, 2.0F, PrisafenMenuLayout.alpha(PrisafenMenuLayout.TRACK, alpha));
            // Fills under 1% skip the accent bar and leave only the bare track.
            if (fill > 0.01F) {
                layout.accent(TRACK_X, y - 2.0F, TRACK_W * fill, 4.0F, 2.0F, 0.0F, alpha);
            }
            PrisafenMenuTheme.circle(layout.x(TRACK_X + TRACK_W * fill), layout.y(y), layout.s(this.dragged == index ? 5.8F : 5.0F), PrisafenMenuLayout.alpha(0xFFFFFFFF, alpha));
            String label = index == 2 && value == 0 ? "Off" : value + "%";
            layout.text(label, TRACK_X + TRACK_W + 34.0F - layout.textWidth(label, 6.5F, 2), y, 6.5F, 2, PrisafenMenuLayout.alpha(PrisafenMenuLayout.ICE, alpha));
        }
    }

    private void drawTile(PrisafenMenuLayout layout, int index, int mouseX, int mouseY, float delta, int alpha) {
        float x = tileX(index);
        float y = tileY(index);
        this.tileHover[index] = PrisafenMenuLayout.approach(this.tileHover[index], layout.hit(mouseX, mouseY, x, y, TILE_W, TILE_H), delta);
        // Hovered or fading tiles change every frame, so they are painted directly. A resting,
        // fully opaque tile goes through PrisafenMenuTheme.cached instead, with a per-tile key and
        // a string made from its palette and whether it is chosen, so any palette or selection
        // change also changes that string.
        if (this.tileHover[index] > 0.0F || alpha < 255) {
            paintTile(layout, index, this.tileHover[index], alpha);
            return;
        }
        int[] palette = PrisafenLook.theme(index - 1);
        // The bounds reach 5 units past the tile to take in the selection ring, which sits 2.6
        // outside the tile with a 1.4 stroke.
        PrisafenMenuTheme.cached(
            "theme" + index,
            Arrays.toString(palette) + chosen(index),
            layout.x(x - 5.0F),
            layout.y(y - 5.0F),
            layout.x(x + TILE_W + 5.0F),
            layout.y(y + TILE_H + 5.0F),
            () -> paintTile(layout, index, 0.0F, 255)
        );
    }

    private static boolean chosen(int index) {
        // Tile 0 counts as chosen exactly when the launcher is followed; every other tile also
        // needs follows() to be false, so following the launcher never marks a named tile.
        return index == 0 ? PrisafenLook.follows() : !PrisafenLook.follows() && PrisafenLook.NAMES[index - 1].equals(PrisafenLook.name());
    }

    private static void paintTile(PrisafenMenuLayout layout, int index, float hover, int alpha) {
        int[] palette = PrisafenLook.theme(index - 1);
        boolean current = chosen(index);
        float x = tileX(index);
        float y = tileY(index);
        // Hover enlarges the tile by up to 1.5 units on every side.
        float grow = hover * 1.5F;
        float left = layout.x(x - grow);
        float top = layout.y(y - grow);
        float right = layout.x(x + TILE_W + grow);
        float bottom = layout.y(y + TILE_H + grow);
        float radius = layout.s(12.0F);
        int c0 = palette[0];
        int c1 = palette[1];
        int c2 = palette[2];

        if (current) {
            PrisafenMenuTheme.outline(left - layout.s(2.6F), top - layout.s(2.6F), right + layout.s(2.6F), bottom + layout.s(2.6F), radius + layout.s(2.6F), layout.s(1.4F), PrisafenMenuLayout.alpha(c0, alpha), PrisafenMenuLayout.alpha(c0, alpha));
        }
        // Layers paint in order: a gradient from palette[1] to palette[2], a palette[0] glow right
        // of centre near the top, a lighter palette[1] glow at the left, a palette[3] overlay, and
        // then the edge outline.
        PrisafenMenuTheme.layeredGradientRect(left, top, right, bottom, radius, PrisafenMenuLayout.alpha(c1, alpha), PrisafenMenuLayout.alpha(c2, alpha), false);
        PrisafenMenuTheme.glow(left, top, right, bottom, radius, layout.x(x + 81.685F), layout.y(y - 4.0F), layout.s(TILE_W * (.62F + .12F * hover)), PrisafenMenuLayout.alpha(PrisafenMenuLayout.alpha(c0, 240), alpha));
        PrisafenMenuTheme.glow(left, top, right, bottom, radius, layout.x(x + TILE_W * .08F), layout.y(y + 6.0F), layout.s(TILE_W * .5F), PrisafenMenuLayout.alpha(PrisafenMenuLayout.alpha(PrisafenMenuLayout.mix(c1, 0xFFFFFFFF, .25F), 160), alpha));
        PrisafenMenuTheme.layeredGradientRect(left, top, right, bottom, radius, PrisafenMenuLayout.alpha(PrisafenMenuLayout.see(palette[3], 0), alpha), PrisafenMenuLayout.alpha(PrisafenMenuLayout.see(palette[3], 184), alpha), true);
        PrisafenMenuTheme.outline(left, top, right, bottom, radius, layout.s(.8F), PrisafenMenuLayout.alpha(PrisafenMenuLayout.mix(0x70FFFFFF, 0xD0FFFFFF, hover), alpha), PrisafenMenuLayout.alpha(PrisafenMenuLayout.mix(0x1CFFFFFF, 0x60FFFFFF, hover), alpha));
        layout.text(index == 0 ? "Same as launcher" : PrisafenLook.NAMES[index - 1], x + 11.0F, y + TILE_H - 12.5F, 8.5F, 2, PrisafenMenuLayout.alpha(0xFFFFFFFF, alpha));
        if (current) {
            layout.tick(x + TILE_W - 13.0F, y + 13.0F, 0xFFFFFFFF, alpha);
        }
    }

    private static boolean swatchHit(PrisafenMenuLayout layout, int mouseX, int mouseY, int index) {
        // The hit box is 60.125 wide and inset 4 from each side of the swatch's quarter, so
        // neighbouring boxes never touch. It starts 21 above the swatch centre and runs 58 units,
        // enough to cover the label at +29.
        return layout.hit(mouseX, mouseY, swatchX(index) - SWATCH_STEP / 2.0F + 4.0F, SWATCH_Y - 21.0F, SWATCH_STEP - 8.0F, 58.0F);
    }

    private void slide(PrisafenMenuLayout layout, int mouseX) {
        // The mouse position becomes a fraction of the scaled track, clamped to 0..1 so that
        // dragging past either end pins the value.
        float fraction = Math.max(0.0F, Math.min(1.0F, (mouseX - layout.x(TRACK_X)) / layout.s(TRACK_W)));
        // For example, a fraction of 0.53 on glow gives 0.53 * 200 / 5 = 21.2, which rounds to 21
        // and yields 105.
        int value = Math.round(fraction * LIMITS[this.dragged] / 5.0F) * 5;
        if (this.dragged == 0) {
            PrisafenLook.glow(value);
        } else if (this.dragged == 1) {
            PrisafenLook.glass(value);
        } else {
            PrisafenLook.sound(value);
        }
    }

    @Override
    public boolean click(PrisafenMenuLayout layout, int mouseX, int mouseY, boolean alternate) {
        // Secondary clicks are ignored on this page.
        if (alternate) {
            return false;
        }
        if (this.editor != null) {
            // While the editor is open it receives every click, and it is dropped only once it
            // returns true.
            if (!this.editor.click(layout, mouseX, mouseY)) {
                return false;
            }
            this.editor = null;
            // If the edited colour ends where it started, the earlier theme or follow setting is
            // chosen again; a -2 start is left as it is.
            if (this.themeBefore >= -1 && PrisafenLook.color(this.partOpen) == this.colorBefore) {
                PrisafenLook.choose(this.themeBefore);
            }
            return true;
        }

        for (int index = 0; index < this.tileHover.length; index++) {
            if (layout.hit(mouseX, mouseY, tileX(index), tileY(index), TILE_W, TILE_H)) {
                PrisafenLook.choose(index - 1);
                return true;
            }
        }

        for (int index = 0; index < PARTS.length; index++) {
            if (swatchHit(layout, mouseX, mouseY, index)) {
                this.partOpen = index;
                final int part = index;
                this.colorBefore = PrisafenLook.color(index);
                this.themeBefore = PrisafenLook.follows() ? -1 : Arrays.asList(PrisafenLook.NAMES).indexOf(PrisafenLook.name());
                // A name outside NAMES while not following gets -2, so the restore step after
                // editing skips it.
                if (this.themeBefore < 0 && !PrisafenLook.follows()) {
                    this.themeBefore = -2;
                }
                this.editor = new PrisafenColorEditor(
                    PARTS[index] + " colour",
                    () -> PrisafenLook.color(part),
                    value -> PrisafenLook.color(part, value),
                    PrisafenLook::save
                );
                return true;
            }
        }

        for (int index = 0; index < SLIDERS.length; index++) {
            // The press area is padded 6 units to each side and 9 above the track, so the knob is
            // easy to grab even at either end.
            if (layout.hit(mouseX, mouseY, TRACK_X - 6.0F, sliderY(index) - 9.0F, TRACK_W + 12.0F, 18.5F)) {
                this.dragged = index;
                slide(layout, mouseX);
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean scroll(double clicks) {
        // The page has no list rows, scrolling or text entry, so these hooks do nothing.
        return false;
    }

    @Override
    protected int rows() {
        return 0;
    }

    @Override
    protected void commit(String value) {
    }

    @Override
    protected boolean allowed(char character) {
        return false;
    }
}
