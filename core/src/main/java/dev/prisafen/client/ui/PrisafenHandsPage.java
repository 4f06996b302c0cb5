/*
 * Draws and handles clicks for a settings page that adjusts per-hand offsets and per-kind item
 * sizes, both kept as static state in PrisafenHands. Each frame, draw lays out the chips, one
 * column of five sliders per hand, the item-size sliders and a preview. click walks the same
 * geometry in the same order to find what was hit. The two methods must therefore agree on every
 * coordinate. Slider indices 0–9 belong to hand rows and 10 upward to item rows, and they key both
 * the hover easing and the PrisafenValueInput edit sessions.
 */
package dev.prisafen.client.ui;

public final class PrisafenHandsPage {
    private static final String[] TITLES = {"Right hand", "Left hand"};
    private static final String[] LABELS = {"Side", "Height", "Distance", "Tilt", "Size"};

    /**
     * All positions are in layout units. The layout's x, y and s methods convert them to screen
     * pixels, and click undoes that with (mouseX - left) / scale.
     */
    private static final float PAGE_LEFT = 150, TITLE_Y = 80, COLUMN = 271, COLUMN_GAP = 12;
    private static final float TOP = 91, ROW = 20, GAP = 3.5f, BUTTON = 14, ROW_H = ROW + GAP;
    private static final float LEFT = 62, BAR = 84, BAR_WIDTH = 96, RIGHT = 188;
    private static final float PREVIEW_WIDTH = COLUMN, PREVIEW_HEIGHT = 124;
    private static final float RIGHT_COLUMN = 433;
    private static final float ITEM_TOP = 227, ITEM_ROW = 19.5f, ITEM_HEIGHT = 17.5f;
    private static final float PREVIEW_Y = 217;

    /**
     * Eased hover amounts, one for each chip and for each slider index. rowHover holds 16 entries,
     * so item rows at index 10 + i only fit while kinds() is at most six.
     */
    private final float[] chipHover = new float[3];
    private final float[] rowHover = new float[16];

    /**
     * Chip 0 toggles the page on and off. Chip 1 resets, and chip 2 mirrors. chips() shows the
     * third chip only when offHand is set.
     */
    private static String chip(int i) {
        return i == 0 ? PrisafenHands.enabled ? "On" : "Off"
            : i == 1 ? "Reset" : "Mirror right to left";
    }

    private static int chips() { return PrisafenHands.offHand ? 3 : 2; }

    private static int hands() { return PrisafenHands.offHand ? 2 : 1; }

    /**
     * With offHand set, the right hand (0) moves to the second column at 150 + 271 + 12 = 433 and
     * the left hand keeps x = 150. Otherwise the single hand uses 150.
     */
    private static float columnX(int hand) {
        return PAGE_LEFT + (hand == 0 && PrisafenHands.offHand ? COLUMN + COLUMN_GAP : 0);
    }

    /**
     * Size (setting 4) is always shown as a percentage, even when it is zero. For the other
     * settings, zero reads "Default" and the sign picks the direction word, so setting 1 at -15
     * gives "Down 15" and tilt at 30 gives "Right 30°".
     */
    private static String value(int hand, int setting) {
        int current = PrisafenHands.get(hand, setting);
        if (setting == PrisafenHands.SIZE) { return current + "%"; }
        if (current == 0) { return "Default"; }
        String amount = Integer.toString(Math.abs(current));
        switch (setting) {
            case PrisafenHands.SIDE: return (current < 0 ? "Left " : "Right ") + amount;
            case PrisafenHands.HEIGHT: return (current < 0 ? "Down " : "Up ") + amount;
            case PrisafenHands.DISTANCE: return (current < 0 ? "Closer " : "Further ") + amount;
            default: return (current < 0 ? "Left " : "Right ") + amount + "°";
        }
    }

    public void draw(PrisafenMenuLayout layout, int mouseX, int mouseY, float step, int combined) {
        float x = PAGE_LEFT;
        // Chips are laid out left to right with a 5-unit gap. click repeats this exact walk to
        // find which chip was pressed.
        for (int i = 0; i < chips(); i++) {
            float width = layout.chipWidth(chip(i), -1);
            chipHover[i] = PrisafenMenuLayout.approach(chipHover[i],
                layout.hit(mouseX, mouseY, x, 45, width, 19), step);
            layout.chip(x, chip(i), -1, i == 0 && PrisafenHands.enabled,
                chipHover[i], 0, combined);
            x += width + 5;
        }
        // When the page is disabled, everything below the chips is drawn at half opacity, and
        // click ignores it.
        int pageAlpha = PrisafenHands.enabled ? combined : combined / 2;
        for (int hand = 0; hand < hands(); hand++) {
            float column = columnX(hand);
            layout.text(TITLES[hand], column + 2, TITLE_Y, 8, 2,
                PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, pageAlpha));
            for (int row = 0; row < PrisafenHands.COUNT; row++) {
                drawRow(layout, mouseX, mouseY, step, pageAlpha, hand, row, column);
            }
        }
        layout.text("Item size", RIGHT_COLUMN + 2, ITEM_TOP - 9, 8, 2,
            PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, pageAlpha));
        // Item sliders start at index 10 so that their hover slots and edit keys never collide
        // with the ten hand rows. Their neutral mark sits at the fraction for 100%.
        for (int i = 0; i < PrisafenHands.kinds(); i++) {
            slider(layout, mouseX, mouseY, step, pageAlpha, 10 + i,
                RIGHT_COLUMN, ITEM_TOP + i * ITEM_ROW, ITEM_HEIGHT,
                PrisafenHands.KINDS[i], PrisafenHands.itemFraction(PrisafenHands.item(i)),
                PrisafenHands.itemFraction(100), PrisafenHands.item(i) + "%");
        }
        drawPreview(layout, pageAlpha);
    }

    /**
     * A hand row's index is hand * 5 + setting, so it runs from 0 to 9. Its mark at 0.5 places the
     * neutral point in the middle of the bar.
     */
    private void drawRow(PrisafenMenuLayout layout, int mouseX, int mouseY, float step,
            int combined, int hand, int setting, float column) {
        slider(layout, mouseX, mouseY, step, combined, hand * PrisafenHands.COUNT + setting,
            column, TOP + setting * ROW_H, ROW, LABELS[setting],
            PrisafenHands.fraction(hand, setting), 0.5f, value(hand, setting));
    }

    private void slider(PrisafenMenuLayout layout, int mouseX, int mouseY, float step, int combined,
            int index, float column, float y, float height, String label, float fraction,
            float mark, String value) {
        // The hover hit box spans the whole row, and the eased rowHover value drives the glass
        // highlight.
        float center = y + height / 2;
        rowHover[index] = PrisafenMenuLayout.approach(rowHover[index],
            layout.hit(mouseX, mouseY, column, y, COLUMN, height), step);
        layout.glass(column, y, COLUMN, height, 7, rowHover[index], 0, combined);
        layout.text(label, column + 9, center, 7, 1,
            PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, combined));
        drawButton(layout, mouseX, mouseY, column + LEFT, center, false, combined);
        drawButton(layout, mouseX, mouseY, column + RIGHT, center, true, combined);
        float bar = column + BAR;
        // Bar positions are linear in the fraction. For example, a fraction of 0.75 with the mark
        // at 0.5 puts the thumb at bar + 72 and the neutral point at bar + 48, so a 24-unit fill
        // is drawn between them.
        float thumb = bar + BAR_WIDTH * fraction;
        float neutral = bar + BAR_WIDTH * mark;
        layout.rect(bar, center - 1.5f, BAR_WIDTH, 3, 1.5f,
            PrisafenMenuLayout.alpha(PrisafenMenuLayout.TRACK, combined));
        // The fill is skipped when the thumb sits within half a unit of the mark, which avoids
        // drawing a sliver.
        if (Math.abs(thumb - neutral) > 0.5f) {
            layout.rect(Math.min(thumb, neutral), center - 1.5f, Math.abs(thumb - neutral),
                3, 1.5f, PrisafenMenuLayout.alpha(PrisafenMenuLayout.ICE_DEEP, combined));
        }
        PrisafenMenuTheme.circle(layout.x(thumb), layout.y(center), layout.s(4),
            PrisafenMenuLayout.alpha(PrisafenMenuLayout.ICE_LIGHT, combined));
        // The key "hand" + index must match the one click passes to PrisafenValueInput.start for
        // this row. Only then does the edit session map to this slider.
        value = PrisafenValueInput.show("hand" + index, value);
        // The value text is right-aligned 9 units from the row's right edge, so its width is
        // measured first.
        float width = layout.textWidth(value, 6.5f, 2);
        layout.text(value, column + COLUMN - 9 - width, center, 6.5f, 2,
            PrisafenMenuLayout.alpha(PrisafenMenuLayout.ICE, combined));
    }

    private static void drawButton(PrisafenMenuLayout layout, int mouseX, int mouseY,
            float x, float center, boolean plus, int combined) {
        boolean hover = layout.hit(mouseX, mouseY, x, center - 7, BUTTON, BUTTON);
        layout.rect(x, center - 7, BUTTON, BUTTON, 4,
            PrisafenMenuLayout.alpha(hover ? PrisafenMenuLayout.OUTLINE_HOVER : PrisafenMenuLayout.OUTLINE, combined));
        int color = PrisafenMenuLayout.alpha(hover ? PrisafenMenuLayout.TEXT : PrisafenMenuLayout.ICE, combined);
        layout.rect(x + 4, center - 0.6f, 6, 1.2f, 0.6f, color);
        // Both buttons draw the horizontal bar, and the plus button adds a vertical bar across it.
        if (plus) { layout.rect(x + BUTTON / 2 - 0.6f, center - 3, 1.2f, 6, 0.6f, color); }
    }

    /**
     * The preview projects each hand's position onto the panel: offsets are divided by depth and
     * scaled by grid. When the page is disabled, the default positions are drawn instead of the
     * stored offsets.
     */
    private static void drawPreview(PrisafenMenuLayout layout, int combined) {
        layout.glass(PAGE_LEFT, PREVIEW_Y, PREVIEW_WIDTH, PREVIEW_HEIGHT, 10, 0, 0, combined);
        layout.text("PREVIEW", PAGE_LEFT + 9, PREVIEW_Y + 10, 5.5f, 2,
            PrisafenMenuLayout.alpha(PrisafenMenuLayout.SECTION, combined));
        // A small cross marks the panel centre, which is the projection origin.
        float centerX = PAGE_LEFT + PREVIEW_WIDTH / 2, centerY = PREVIEW_Y + PREVIEW_HEIGHT / 2;
        int axis = PrisafenMenuLayout.alpha(0xFF9A9FA9, combined);
        layout.rect(centerX - 4, centerY - .5f, 8, 1, 0, axis);
        layout.rect(centerX - .5f, centerY - 4, 1, 8, 0, axis);
        float grid = 88.57143f;   // scale from hand offsets to preview pixels
        for (int hand = 0; hand < hands(); hand++) {
            boolean applied = PrisafenHands.enabled;
            float side = hand == 0 ? 1 : -1;
            // Depth shrinks as the z offset grows, and it is clamped at 0.3 so the division never
            // reaches zero or flips sign. For example, z = 0 gives 0.72, and z = 0.5 would give
            // 0.22, which is raised to 0.3.
            float depth = Math.max(0.3f, 0.72f - (applied ? PrisafenHands.z(hand) : 0));
            float worldX = PrisafenHands.pivotX(hand) + (applied ? PrisafenHands.x(hand) : 0);
            float worldY = -0.39999998f + (applied ? PrisafenHands.y(hand) : 0);
            // Screen y grows downward, so worldY is subtracted to draw positive offsets higher.
            float px = centerX + worldX / depth * grid;
            float py = centerY - worldY / depth * grid;
            float itemSize = (applied ? PrisafenHands.size(hand) : 1) / depth * grid;
            double roll = Math.toRadians(applied ? -PrisafenHands.tilt(hand) : 0);
            float cos = (float) Math.cos(roll), sin = (float) Math.sin(roll);
            float lx = side * 0.10f * itemSize, ly = 0.16f * itemSize;   // down the item's length
            // Rotates the half-length vector by the roll angle. The left hand's vector is mirrored
            // by side, so equal tilts lean the two items in opposite directions.
            float dx = lx * cos - ly * sin, dy = lx * sin + ly * cos;
            float radius = 0.07f * itemSize;
            // Both segment ends are clamped inside the panel, inset by the stroke radius, so a
            // large offset or size stays within the preview.
            float startX = clampf(px - dx, PAGE_LEFT + radius, PAGE_LEFT + PREVIEW_WIDTH - radius);
            float startY = clampf(py - dy, PREVIEW_Y + radius, PREVIEW_Y + PREVIEW_HEIGHT - radius);
            float endX = clampf(px + dx, PAGE_LEFT + radius, PAGE_LEFT + PREVIEW_WIDTH - radius);
            float endY = clampf(py + dy, PREVIEW_Y + radius, PREVIEW_Y + PREVIEW_HEIGHT - radius);
            PrisafenMenuTheme.segment(layout.x(startX), layout.y(startY), layout.x(endX), layout.y(endY),
                layout.s(radius * 2),
                PrisafenMenuLayout.alpha(hand == 0 ? PrisafenMenuLayout.ICE : PrisafenMenuLayout.ICE_DEEP,
                    combined));
        }
    }

    private static float clampf(float value, float low, float high) {
        return Math.max(low, Math.min(high, value));
    }

    /**
     * Returns true when the click changed something or opened an edit. Chips are tested first, in
     * draw's order, and they stay usable while the page is disabled.
     */
    public boolean click(PrisafenMenuLayout layout, int mouseX, int mouseY) {
        float x = PAGE_LEFT;
        for (int i = 0; i < chips(); i++) {
            float width = layout.chipWidth(chip(i), -1);
            if (layout.hit(mouseX, mouseY, x, 45, width, 19)) {
                if (i == 0) { PrisafenHands.enabled = !PrisafenHands.enabled; PrisafenHands.save(); }
                else if (i == 1) { PrisafenHands.reset(); } else { PrisafenHands.mirror(PrisafenHands.RIGHT, PrisafenHands.LEFT); }
                return true;
            }
            x += width + 5;
        }
        if (!PrisafenHands.enabled) { return false; }
        // The first matching row acts and returns. Rows whose areas were not hit reach the
        // continue and are skipped.
        for (int hand = 0; hand < hands(); hand++) {
            float column = columnX(hand);
            for (int setting = 0; setting < PrisafenHands.COUNT; setting++) {
                float y = TOP + setting * ROW_H;
                int value = PrisafenHands.get(hand, setting);
                int result;
                // The minus and plus buttons step the value by 5. Their hit boxes span the full
                // row height.
                if (layout.hit(mouseX, mouseY, column + LEFT, y, BUTTON, ROW)) { result = value - 5; }
                else if (layout.hit(mouseX, mouseY, column + RIGHT, y, BUTTON, ROW)) { result = value + 5; }
                else if (layout.hit(mouseX, mouseY, column + BAR - 4, y, BAR_WIDTH + 8, ROW)) {
                    // The bar's hit area extends 4 units past each end, so the mouse-to-fraction
                    // conversion can give slightly below 0 or above 1. atFraction receives that
                    // raw value. For example, a mouse at column + BAR + 48 in layout units gives
                    // 0.5.
                    result = PrisafenHands.atFraction(setting,
                        ((mouseX - layout.left) / layout.scale - column - BAR)
                            / BAR_WIDTH);
                } else if (layout.hit(mouseX, mouseY, column + RIGHT + BUTTON, y, 69, ROW)) {
                    // hand and setting change as the loops run, so they are copied into these
                    // locals before the lambda captures them. The callback parses the typed text,
                    // passing the current value as fallback along with -1000 and 1000, and rounds
                    // the result.
                    int captured = hand, row = setting;
                    PrisafenValueInput.start("hand" + (hand * PrisafenHands.COUNT + setting),
                        Integer.toString(value), text -> PrisafenHands.set(captured, row,
                            Math.round(PrisafenValueInput.number(text,
                                PrisafenHands.get(captured, row), -1000, 1000))));
                    return true;
                } else { continue; }
                // Only the button and bar branches reach this shared store.
                PrisafenHands.set(hand, setting, result);
                return true;
            }
        }
        // Item rows repeat the same four hit zones at the fixed right column, using item height
        // and 0 to 1000 bounds for typed values.
        for (int i = 0; i < PrisafenHands.kinds(); i++) {
            float y = ITEM_TOP + i * ITEM_ROW;
            int value = PrisafenHands.item(i);
            int result;
            if (layout.hit(mouseX, mouseY, RIGHT_COLUMN + LEFT, y, BUTTON, ITEM_HEIGHT)) { result = value - 5; }
            else if (layout.hit(mouseX, mouseY, RIGHT_COLUMN + RIGHT, y, BUTTON, ITEM_HEIGHT)) { result = value + 5; }
            else if (layout.hit(mouseX, mouseY, RIGHT_COLUMN + BAR - 4, y, BAR_WIDTH + 8, ITEM_HEIGHT)) {
                result = PrisafenHands.itemAt(((mouseX - layout.left) / layout.scale - RIGHT_COLUMN - BAR)
                    / BAR_WIDTH);
            } else if (layout.hit(mouseX, mouseY, RIGHT_COLUMN + RIGHT + BUTTON, y, 69, ITEM_HEIGHT)) {
                // The edit key "hand" + (10 + i) matches the one slider shows for this item row.
                int captured = i;
                PrisafenValueInput.start("hand" + (10 + i), Integer.toString(value),
                    text -> PrisafenHands.item(captured, Math.round(
                        PrisafenValueInput.number(text, PrisafenHands.item(captured), 0, 1000))));
                return true;
            } else { continue; }
            PrisafenHands.item(i, result);
            return true;
        }
        return false;
    }
}
