/*
 * Runs the editor for one waypoint. It copies the waypoint into a draft, draws the form, colour
 * swatches, hue and shade sliders and a live preview from that draft, and turns clicks and typed
 * text into changes to the draft. The caller passes clicks to click, which returns one of IGNORED,
 * USED, TYPE or CLOSE; after TYPE, characters are screened with allowed and the finished text goes
 * to commit. Drawing and hit-testing share the same layout-unit coordinates, so moving a widget
 * means changing both draw and click. Only the save and delete buttons touch the stored waypoint
 * list.
 */
package dev.prisafen.client.mods;

import dev.prisafen.client.ui.PrisafenMenuLayout;
import dev.prisafen.client.ui.PrisafenMenuTheme;
import dev.prisafen.client.ui.PrisafenValueInput;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

final class PrisafenWaypointEditor {
    /**
     * Field ids from NAME to SIZE are iterated as a range by draw and click, so they must stay
     * consecutive; HEX has no case of its own in box or text and falls to their default branch.
     */
    static final int NONE = 0;
    static final int NAME = 1;
    static final int INITIALS = 2;
    static final int X = 3;
    static final int Y = 4;
    static final int Z = 5;
    static final int HEX = 6;
    static final int SIZE = 7;

    // Preset swatches, laid out in rows of fourteen; the hue and shade sliders
    // cover everything else.
    static final int[] PALETTE = {
            -1094837, -34278, -15811, -12603814, -15293034, -15625217, -12556320,
            -7057208, -2343010, -1, -4933438, -10196365, -7049140, -6629330,
            -8593153, -543532, -11159307, -14302560, -8586133, -11443, -25281,
            -1090702, -2065409, -7710156, -5034450, -10321126, -12761424, -14671322
    };

    /**
     * Positions in layout units: LEFT and WIDE bound the form column and both sliders, and RIGHT
     * with RIGHT_W bound the preview column. The ROW and _Y values are vertical centres of 18-high
     * widgets, except the swatch and slider tops.
     */
    private static final float LEFT = 150;
    private static final float WIDE = 360;
    private static final float RIGHT = 524;
    private static final float RIGHT_W = 180;
    private static final float ROW1 = 67;
    private static final float ROW2 = 110;
    private static final float SWATCH_Y = 139;
    /**
     * Equal to WIDE / 14, so a row of fourteen swatches spans exactly the slider width.
     */
    private static final float SWATCH_STEP = 25.714285f;
    private static final float HUE_Y = 181;
    private static final float SHADE_Y = 198;
    private static final float ROW3 = 227;
    private static final float ROW4 = 257;
    private static final float BUTTON_Y = 284;

    /**
     * The waypoint being edited; it is only written when the save button copies the draft back, so
     * cancelling leaves it untouched.
     */
    private final PrisafenWaypoints.Waypoint target;
    final PrisafenWaypoints.Waypoint draft = new PrisafenWaypoints.Waypoint();
    /**
     * True for a waypoint not yet in PrisafenWaypoints.ALL: it picks the title and button labels,
     * and save inserts it into the list.
     */
    private final boolean fresh;
    /**
     * The field taking typed input, or NONE; set by click and cleared again at the start of
     * commit.
     */
    int field = NONE;
    /**
     * Slider being dragged: 0 none, 1 hue, 2 shade.
     */
    private int dragged;

    /**
     * Results of click.
     */
    static final int IGNORED = 0;
    static final int USED = 1;
    static final int TYPE = 2;
    static final int CLOSE = 3;

    PrisafenWaypointEditor(PrisafenWaypoints.Waypoint waypoint, boolean fresh) {
        this.target = waypoint;
        this.fresh = fresh;
        draft.copy(waypoint);
    }

    String title() {
        return this.fresh ? "New waypoint" : "Edit waypoint";
    }

    // --- Field editing --------------------------------------------------

    String text(int which) {
        // Shows the draft value for a field when it is not being typed into; for HEX only the low
        // 24 bits are formatted, so 0xFF3A7BD5 shows as "#3A7BD5".
        switch (which) {
            case NAME:
                return this.draft.name;
            case INITIALS:
                return this.draft.initials();
            case X:
                return Integer.toString(this.draft.x);
            case Y:
                return Integer.toString(this.draft.y);
            case Z:
                return Integer.toString(this.draft.z);
            case SIZE:
                return this.draft.size + "%";
            default:
                return String.format("#%06X", this.draft.color & 0xFFFFFF);
        }
    }

    /**
     * Checks one keystroke against what is already typed. The caps allow 40 name characters, 3
     * initials, "500%" for size, "#RRGGBB" for hex and 9 coordinate characters; nine characters
     * can never exceed an int, so commit's parse cannot overflow. A minus sign is accepted only as
     * the first coordinate character.
     */
    boolean allowed(char character, String current) {
        if (this.field == NAME) {
            return current.length() < 40;
        } else if (this.field == INITIALS) {
            return current.length() < 3 && character != ' ';
        } else if (this.field == SIZE) {
            return current.length() < 4
                    && ((character >= '0' && character <= '9') || character == '%');
        } else if (this.field == HEX) {
            return current.length() < 7 && (character == '#' || Character.digit(character, 16) >= 0);
        } else {
            return current.length() < 9
                    && ((character >= '0' && character <= '9') || (character == '-' && current.isEmpty()));
        }
    }

    /**
     * Applies the typed text to the draft and ends editing. An empty name keeps the old one, and
     * coordinate or size text that does not parse (empty, or a lone "-") leaves the value
     * unchanged.
     */
    void commit(String text) {
        int which = this.field;
        this.field = NONE;
        text = text.trim();
        if (which == NAME && !text.isEmpty()) {
            this.draft.name = text;
        }

        // Retyping the automatic initials keeps them automatic instead of storing them.
        if (which == INITIALS) {
            // Only when letters is already empty and the text matches the computed initials
            // ignoring case does it stay empty; any other text, including an empty one, is stored
            // as typed.
            this.draft.letters = text.equalsIgnoreCase(this.draft.initials()) && this.draft.letters.isEmpty() ? "" : text;
        }

        if (which == HEX) {
            this.draft.color = PrisafenValueInput.color(text, this.draft.color);
        }

        // Name, initials and hex are finished here; only coordinates and size reach the number
        // parse.
        if (which != SIZE && (which < X || which > Z)) {
            return;
        }

        try {
            int number = Integer.parseInt(text.replace("%", ""));
            if (which == SIZE) {
                // Size is kept within 10..500, so "5%" becomes 10 and "900" becomes 500.
                this.draft.size = Math.max(10, Math.min(500, number));
            } else if (which == X) {
                this.draft.x = number;
            } else if (which == Y) {
                this.draft.y = number;
            } else {
                this.draft.z = number;
            }
        } catch (NumberFormatException ignored) {
            return;
        }
    }

    // --- Rendering ------------------------------------------------------

    private static float[] box(int which) {
        // Returns {left, vertical centre, width} of a text box; each box is 18 high, from centre -
        // 9 to centre + 9.
        switch (which) {
            case NAME:
                return new float[]{LEFT, ROW1, 206};
            case INITIALS:
                return new float[]{440, ROW1, 70};
            case X:
                return new float[]{LEFT, ROW2, 116};
            case Y:
                return new float[]{272, ROW2, 116};
            case Z:
                return new float[]{394, ROW2, 116};
            case SIZE:
                return new float[]{440, ROW4, 70};
            default:
                return new float[]{180, ROW3, 110};
        }
    }

    private static void label(PrisafenMenuLayout layout, String text, float x, float y, int alpha) {
        // Small grey caption drawn above a control at text size 6.
        layout.text(text, x + 1, y, 6, 1, PrisafenMenuLayout.alpha(PrisafenMenuLayout.MUTED, alpha));
    }

    private static void button(PrisafenMenuLayout layout, int mouseX, int mouseY, String text, float x, float centre, float w, float h, int fill, int text_color, int alpha) {
        button(layout, mouseX, mouseY, text, x, centre, w, h, fill, text_color, 7, alpha);
    }

    /**
     * Pill-shaped button centred vertically on centre. A fill of 0 draws the glass style, lit on
     * hover; any other fill is drawn solid and on hover is passed to mix with -1 (all bits set)
     * and 0.15.
     */
    static void button(PrisafenMenuLayout layout, int mouseX, int mouseY, String text, float x, float centre, float w, float h, int fill, int text_color, float text_size, int alpha) {
        boolean hover = layout.hit(mouseX, mouseY, x, centre - h / 2, w, h);

        if (fill == 0) {
            layout.glass(x, centre - h / 2, w, h, 6.5f, hover ? 1f : 0f, 0, alpha);
        } else {
            layout.rect(x, centre - h / 2, w, h, 6.5f, PrisafenMenuLayout.alpha(hover ? PrisafenMenuLayout.mix(fill, -1, 0.15f) : fill, alpha));
        }

        layout.centeredText(text, x + w / 2, centre, text_size, 2, PrisafenMenuLayout.alpha(text_color, alpha));
    }

    private float[] hsb() {
        return Color.RGBtoHSB(this.draft.color >> 16 & 0xFF, this.draft.color >> 8 & 0xFF, this.draft.color & 0xFF, null);
    }

    // Shade is carried on one axis: 0..0.5 slides white into the hue, 0.5..1
    // slides that into black, so one strip reaches every colour — pastels included.
    static float shade(float[] hsb) {
        // Inverse of at. A colour at full brightness maps into 0..0.5 by its saturation, anything
        // darker maps into 0.5..1 by its brightness. Colours with both saturation and brightness
        // below full are placed by brightness alone, so dragging the shade knob gives them full
        // saturation.
        return hsb[2] < 0.995f ? 1 - hsb[2] / 2 : hsb[1] / 2;
    }

    static int at(float hue, float shade) {
        // Shade 0.25 gives saturation 0.5 at full brightness, a pastel; 0.5 gives the pure hue;
        // 0.75 gives full saturation at brightness 0.5. Passing 0.75 back through shade returns
        // 0.75.
        return 0xFF000000 | Color.HSBtoRGB(hue, Math.min(1, shade * 2), Math.min(1, (1 - shade) * 2));
    }

    static void knob(PrisafenMenuLayout layout, float x, float y, int alpha) {
        layout.rect(x - 2.5f, y - 2, 5, 14, 2.5f, PrisafenMenuLayout.alpha(PrisafenMenuLayout.BASE, alpha));
        layout.rect(x - 1.5f, y - 1, 3, 12, 1.5f, PrisafenMenuLayout.alpha(-1, alpha));
    }

    static void gradient(PrisafenMenuLayout layout, float x, float y, float w, float h, float radius, int from, int to, boolean vertical, int alpha) {
        PrisafenMenuTheme.layeredGradientRect(layout.x(x), layout.y(y), layout.x(x + w), layout.y(y + h),
                layout.s(radius), PrisafenMenuLayout.alpha(from, alpha), PrisafenMenuLayout.alpha(to, alpha), vertical);
    }

    /**
     * Drag handling runs first so the sliders and preview drawn in this frame already show the
     * colour under the mouse. Dragging continues only while dragged is set and
     * PrisafenHud.mouseDown(1) is true.
     */
    void draw(PrisafenMenuLayout layout, int mouseX, int mouseY, String input, int alpha) {
        if (this.dragged != 0 && PrisafenHud.mouseDown(1)) {
            slide(layout, mouseX);
        } else {
            this.dragged = 0;
        }

        label(layout, "Name", LEFT, ROW1 - 15, alpha);
        label(layout, "Icon", 362, ROW1 - 15, alpha);
        label(layout, "Initials", 440, ROW1 - 15, alpha);
        label(layout, "Position (x, y, z)", LEFT, ROW2 - 15, alpha);
        label(layout, "Colour", LEFT, SWATCH_Y - 8, alpha);

        button(layout, mouseX, mouseY, PrisafenWaypoints.ICONS[this.draft.icon], 362, ROW1, 72, 18, 0, PrisafenMenuLayout.TEXT, alpha);

        if (PrisafenWaypoints.inWorld()) {
            button(layout, mouseX, mouseY, "Use my position", 436, 94.5f, 74, 12, 0, PrisafenMenuLayout.ICE, alpha);
        }

        // The loop covers HEX too, whose box is the default branch of box.
        for (int which = NAME; which <= SIZE; which++) {
            float[] frame = box(which);
            boolean active = this.field == which && input != null;
            layout.rect(frame[0], frame[1] - 9, frame[2], 18, 6, PrisafenMenuLayout.alpha(active ? PrisafenMenuLayout.ICE_DEEP : PrisafenMenuLayout.OUTLINE, alpha));
            layout.rect(frame[0] + 0.7f, frame[1] - 8.3f, frame[2] - 1.4f, 16.6f, 5.3f, PrisafenMenuLayout.alpha(PrisafenMenuLayout.FIELD, alpha));

            // While typing, the underscore caret blinks every 500 ms; leading characters are then
            // dropped until the text fits, so the end being typed stays visible while at least one
            // character remains.
            String shown = active
                    ? input + ((System.currentTimeMillis() / 500L) % 2 == 0 ? "_" : "")
                    : layout.trim(text(which), frame[2] - 16, 7, 1);
            while (active && shown.length() > 1 && layout.textWidth(shown, 7, 1) > frame[2] - 16) {
                shown = shown.substring(1);
            }

            layout.text(shown, frame[0] + 8, frame[1], 7, 1, PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, alpha));
        }

        for (int index = 0; index < PALETTE.length; index++) {
            float x = LEFT + index % 14 * SWATCH_STEP;
            float y = SWATCH_Y + (index / 14) * 19;
            // Exact int comparison, so a swatch is ringed whenever the slider colour happens to
            // equal it.
            boolean chosen = PALETTE[index] == this.draft.color;
            boolean hover = layout.hit(mouseX, mouseY, x, y, SWATCH_STEP - 4, 15);

            if (chosen || hover) {
                layout.rect(x - 1.5f, y - 1.5f, SWATCH_STEP - 1, 18, 6, PrisafenMenuLayout.alpha(chosen ? 0xFFFFFFFF : 0x88FFFFFF, alpha));
            }

            layout.rect(x, y, SWATCH_STEP - 4, 15, 4.5f, PrisafenMenuLayout.alpha(PALETTE[index], alpha));
        }

        float[] hsb = hsb();

        // The hue strip is twelve short gradients between neighbouring hues.
        for (int part = 0; part < 12; part++) {
            // Each piece is 30 wide, twelve covering WIDE, and drawn 0.2 wider so neighbouring
            // pieces overlap without a seam.
            gradient(layout, LEFT + part * 30, HUE_Y, 30.2f, 10, 0, at(part / 12f, 0.5f), at((part + 1) / 12f, 0.5f), false, alpha);
        }

        knob(layout, LEFT + hsb[0] * WIDE, HUE_Y, alpha);
        // Two halves matching at: white to the pure hue over shade 0..0.5, then the pure hue to
        // black.
        gradient(layout, LEFT, SHADE_Y, WIDE / 2 + 0.2f, 10, 0, 0xFFFFFFFF, at(hsb[0], 0.5f), false, alpha);
        gradient(layout, LEFT + WIDE / 2, SHADE_Y, WIDE / 2, 10, 0, at(hsb[0], 0.5f), 0xFF000000, false, alpha);
        knob(layout, LEFT + shade(hsb) * WIDE, SHADE_Y, alpha);

        layout.rect(LEFT, 218, 24, 18, 6, PrisafenMenuLayout.alpha(this.draft.color, alpha));
        button(layout, mouseX, mouseY, "Random colour", 296, ROW3, 214, 18, 0, PrisafenMenuLayout.TEXT, alpha);

        layout.toggle(LEFT + 24, ROW4, this.draft.shown, alpha);
        PrisafenMenuTheme.circle(layout.x(LEFT + (this.draft.shown ? 18 : 6)), layout.y(ROW4), layout.s(4.4f), PrisafenMenuLayout.alpha(this.draft.shown ? PrisafenMenuLayout.INK : 0xFFF2F4F8, alpha));
        layout.text("Size", 418, ROW4, 7, 1, PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, alpha));
        layout.text("Show in the world", LEFT + 32, ROW4, 7, 1, PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, alpha));

        // Preview column.
        float cx = RIGHT + RIGHT_W / 2;
        label(layout, "Preview", RIGHT, ROW1 - 15, alpha);
        layout.rect(RIGHT, ROW1 - 9, RIGHT_W, 146, 10, PrisafenMenuLayout.alpha(PrisafenMenuLayout.OUTLINE, alpha));
        gradient(layout, RIGHT + 0.7f, ROW1 - 8.3f, RIGHT_W - 1.4f, 144.6f, 9.3f, PrisafenMenuLayout.PANEL_TOP | 0xFF000000, PrisafenMenuLayout.PANEL_LOW | 0xFF000000, true, alpha);
        layout.rect(RIGHT + 12, ROW1 + 104, RIGHT_W - 24, 1, 0.5f, PrisafenMenuLayout.alpha(0x44FFFFFF, alpha));
        marker(layout, this.draft, cx, ROW1 + 58, 2.6f, alpha);
        layout.centeredText(layout.trim(this.draft.name, RIGHT_W - 20, 8, 2), cx, ROW1 + 115, 8, 2, PrisafenMenuLayout.alpha(PrisafenMenuLayout.TEXT, alpha));

        // Distance in metres when PrisafenWaypoints.here reports true for the draft, otherwise its
        // raw coordinates.
        String far = PrisafenWaypoints.here(this.draft) ? PrisafenWaypoints.distance(this.draft) + " m"
                : this.draft.x + ", " + this.draft.y + ", " + this.draft.z;
        layout.centeredText(far, cx, ROW1 + 127, 6, 0, PrisafenMenuLayout.alpha(PrisafenMenuLayout.MUTED, alpha));

        label(layout, "Dimension", RIGHT, ROW1 + 145, alpha);
        button(layout, mouseX, mouseY, layout.trim(dimension(this.draft.dimension), RIGHT_W - 16, 7, 2), RIGHT, ROW3, RIGHT_W, 18, 0, PrisafenMenuLayout.TEXT, alpha);

        // The bottom buttons share the span from LEFT to the right edge of the preview (554 units)
        // with 6-unit gaps: two of 274 for a new waypoint, three of about 180.7 when Delete is
        // added.
        float width = (RIGHT + RIGHT_W - LEFT - (this.fresh ? 6 : 12)) / (this.fresh ? 2 : 3);
        button(layout, mouseX, mouseY, this.fresh ? "Create waypoint" : "Save", LEFT, BUTTON_Y + 11, width, 24, PrisafenMenuLayout.ICE_DEEP, PrisafenMenuLayout.INK, alpha);
        button(layout, mouseX, mouseY, "Cancel", LEFT + width + 6, BUTTON_Y + 11, width, 24, 0, PrisafenMenuLayout.TEXT, alpha);

        if (!this.fresh) {
            button(layout, mouseX, mouseY, "Delete", LEFT + (width + 6) * 2, BUTTON_Y + 11, width, 24, 0, PrisafenMenuLayout.DANGER, alpha);
        }
    }

    // Draws the waypoint's icon: a pin with its initials, a diamond, a dot or a flag.
    static void marker(PrisafenMenuLayout layout, PrisafenWaypoints.Waypoint point, float x, float y, float size, int alpha) {
        // Every icon is drawn as a dark pass first and a coloured pass on top, so it stays visible
        // on any background; icon values of 3 and above all draw the flag.
        int color = PrisafenMenuLayout.alpha(point.color, alpha);
        int dark = PrisafenMenuLayout.alpha(0xC0000000, alpha);

        if (point.icon == PrisafenWaypoints.INITIALS) {
            // The first pass draws a dark outline grown on every side, the second the pin itself.
            for (int grow = 1; grow >= 0; grow--) {
                float out = grow * 1.4f;
                int paint = grow == 1 ? dark : color;
                for (int row = 0; row < 12; row++) {
                    // Twelve rows narrowing from 12 * 0.8 * size to 0.8 * size form the pin's tail
                    // below the rounded head.
                    layout.rect(x - (12 - row) * 0.8f * size / 2 - out, y + 4 * size + row * size * 0.5f + out,
                            (12 - row) * 0.8f * size + out * 2, size * 1, 0, paint);
                }
                layout.rect(x - 9 * size - out, y - 8 * size - out, 18 * size + out * 2, 14 * size + out * 2, 5 * size, paint);
            }

            layout.centeredText(point.initials(), x, y - size, 8 * size, 2, PrisafenMenuLayout.alpha(PrisafenWaypoints.ink(point.color), alpha));
        } else if (point.icon == PrisafenWaypoints.DIAMOND) {
            // A diamond of stacked rows, dark outline first.
            for (int row = -10; row <= 10; row++) {
                // Rows are 0.7 * size apart but 1.3 * size tall, so they overlap without gaps;
                // widths fall linearly from the middle row to the tips.
                layout.rect(x - (11 - Math.abs(row)) * size * 0.7f - 1.4f, y + row * size * 0.7f, (11 - Math.abs(row)) * size * 1.4f + 2.8f, size * 1.3f, 0, dark);
            }

            for (int row = -10; row <= 10; row++) {
                layout.rect(x - (11 - Math.abs(row)) * size * 0.7f, y + row * size * 0.7f, (11 - Math.abs(row)) * size * 1.4f, size * 1.3f, 0, color);
            }
        } else if (point.icon == PrisafenWaypoints.DOT) {
            PrisafenMenuTheme.circle(layout.x(x), layout.y(y), layout.s(7 * size + 1.4f), dark);
            PrisafenMenuTheme.circle(layout.x(x), layout.y(y), layout.s(7 * size), color);
        } else {
            // A flag: a light pole with the coloured banner at its top.
            layout.rect(x - 7 * size, y - 9 * size, 2 * size, 19 * size, size, PrisafenMenuLayout.alpha(0xFFE8F3FB, alpha));
            layout.rect(x - 5 * size, y - 9 * size, 13 * size, 9 * size, size, color);
        }
    }

    static String dimension(String id) {
        // Strips any namespace up to the first colon and turns underscores into spaces, so
        // "mod:deep_caves" becomes "Deep caves" while "minecraft:the_nether" and "-1" both become
        // "Nether". An id with no colon is used whole, and an empty name is treated as the
        // overworld.
        String name = id.substring(id.indexOf(':') + 1).replace('_', ' ');
        if (name.equals("overworld") || name.equals("0")) {
            return "Overworld";
        } else if (name.equals("the nether") || name.equals("-1")) {
            return "Nether";
        } else if (name.equals("the end") || name.equals("1")) {
            return "The End";
        } else {
            return name.isEmpty() ? "Overworld" : Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
    }

    // The three vanilla dimensions in the id style the draft uses (namespaced or
    // "0"/"-1"/"1"), then every dimension already used by waypoints of this world,
    // then the draft's own.
    private List<String> dimensions() {
        // Namespaced ids are offered only when the draft's own id contains a colon, so cycling
        // never mixes the two id styles for the built-in dimensions.
        List<String> result = new ArrayList<>();
        for (String id : this.draft.dimension.contains(":")
                ? new String[]{"minecraft:overworld", "minecraft:the_nether", "minecraft:the_end"}
                : new String[]{"0", "-1", "1"}) {
            result.add(id);
        }

        for (PrisafenWaypoints.Waypoint point : PrisafenWaypoints.ALL) {
            if (point.world.equals(this.draft.world) && !result.contains(point.dimension)) {
                result.add(point.dimension);
            }
        }

        // Guarantees indexOf in click never returns -1 for the current dimension.
        if (!result.contains(this.draft.dimension)) {
            result.add(this.draft.dimension);
        }

        return result;
    }

    // --- Input ----------------------------------------------------------

    private void slide(PrisafenMenuLayout layout, int mouseX) {
        // Converts the mouse from screen pixels back to layout units, then to a 0..1 position
        // along the slider.
        float ratio = Math.max(0, Math.min(1, ((mouseX - layout.left) / layout.scale - LEFT) / WIDE));
        float[] hsb = hsb();
        float shade = shade(hsb);

        if (this.dragged == 1) {
            // A fully desaturated colour has no hue to hold onto; start fresh there.
            draft.color = at(Math.min(0.999f, ratio), hsb[1] < 0.02f || shade > 0.97f ? 0.5f : shade);
        } else {
            // Shade is kept away from 0 (white) and 1 (black), where the hue would be lost and the
            // hue knob reset on the next frame.
            draft.color = at(hsb[0], Math.max(0.01f, Math.min(0.98f, ratio)));
        }
    }

    int click(PrisafenMenuLayout layout, int mouseX, int mouseY, boolean rightButton) {
        // Text boxes are tested first and win any overlap; returning TYPE asks the caller to
        // start text entry for field.
        for (int which = NAME; which <= SIZE; which++) {
            float[] frame = box(which);
            if (layout.hit(mouseX, mouseY, frame[0], frame[1] - 9, frame[2], 18)) {
                this.field = which;
                return TYPE;
            }
        }

        // Right-clicking steps the icon and the dimension backwards.
        int step = rightButton ? -1 : 1;
        if (layout.hit(mouseX, mouseY, 362, ROW1 - 9, 72, 18)) {
            // floorMod wraps both ways: a right click on icon 0 goes to the last of ICONS.
            this.draft.icon = Math.floorMod(this.draft.icon + step, PrisafenWaypoints.ICONS.length);
            return USED;
        }

        // The hit area matches the button drawn centred at 94.5 with height 12, so its top is
        // 88.5.
        if (PrisafenWaypoints.inWorld() && layout.hit(mouseX, mouseY, 436, 88.5f, 74, 12)) {
            PrisafenWaypoints.standHere(this.draft);
            return USED;
        }

        for (int index = 0; index < PALETTE.length; index++) {
            if (layout.hit(mouseX, mouseY, LEFT + index % 14 * SWATCH_STEP, SWATCH_Y + index / 14 * 19, SWATCH_STEP - 4, 15)) {
                this.draft.color = PALETTE[index];
                return USED;
            }
        }

        if (layout.hit(mouseX, mouseY, LEFT - 3, HUE_Y - 2, WIDE + 6, 14)) {
            this.dragged = 1;
            slide(layout, mouseX);
            return USED;
        }

        if (layout.hit(mouseX, mouseY, LEFT - 3, SHADE_Y - 2, WIDE + 6, 14)) {
            this.dragged = 2;
            slide(layout, mouseX);
            return USED;
        }

        if (layout.hit(mouseX, mouseY, 296, 218, 214, 18)) {
            // Random hue with shade between 0.35 and 0.6: vivid colours that are neither close to
            // white nor dark.
            this.draft.color = at((float) Math.random(), 0.35f + (float) Math.random() * 0.25f);
            return USED;
        }

        if (layout.hit(mouseX, mouseY, LEFT, ROW4 - 8, 130, 16)) {
            this.draft.shown = !this.draft.shown;
            return USED;
        }

        if (layout.hit(mouseX, mouseY, RIGHT, ROW3 - 9, RIGHT_W, 18)) {
            List<String> dimensions = dimensions();
            // Left click moves to the next dimension and right click to the previous one,
            // wrapping: with ["0", "-1", "1"], a left click on "1" gives (2 + 1) mod 3 = 0, so
            // "0".
            this.draft.dimension = dimensions.get(Math.floorMod(dimensions.indexOf(this.draft.dimension) + step, dimensions.size()));
            return USED;
        }

        float width = (RIGHT + RIGHT_W - LEFT - (this.fresh ? 6 : 12)) / (this.fresh ? 2 : 3);
        // The button tops are BUTTON_Y - 1, matching the 24-high buttons drawn centred on BUTTON_Y
        // + 11.
        if (layout.hit(mouseX, mouseY, LEFT, BUTTON_Y - 1, width, 24)) {
            this.target.copy(this.draft);
            // A new waypoint never keeps the death flag; an edited one keeps it only if it was
            // already set.
            this.target.death = this.target.death && !this.fresh;
            if (this.fresh) {
                // New waypoints go to the front of the list, and the list is saved before the
                // editor closes.
                PrisafenWaypoints.ALL.add(0, this.target);
            }

            PrisafenWaypoints.save();
            return CLOSE;
        } else if (layout.hit(mouseX, mouseY, LEFT + width + 6, BUTTON_Y - 1, width, 24)) {
            // Cancel closes without copying, so the draft is discarded.
            return CLOSE;
        } else if (!this.fresh && layout.hit(mouseX, mouseY, LEFT + (width + 6) * 2, BUTTON_Y - 1, width, 24)) {
            PrisafenWaypoints.ALL.remove(this.target);
            PrisafenWaypoints.save();
            return CLOSE;
        }

        // A click on no widget returns IGNORED.
        return IGNORED;
    }
}
