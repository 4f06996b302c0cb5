/*
 * Maps a fixed 722 by 362 design-pixel menu window onto the screen and draws its parts through
 * PrisafenMenuTheme. Each instance fixes a scale and a rounded window origin from the screen size.
 * Every drawing call converts design coordinates with x, y and s, and hit inverts that mapping, so
 * drawn shapes and hit boxes share one geometry. Colors live in static fields that paint rewrites
 * from an accent, a background and a glass amount; draw methods combine them with a caller alpha
 * through alpha and mix. Nav rows, chips, cards, the search field and line icons sit at fixed
 * design offsets, and hover and entrance fractions (which approach can ease toward 0 or 1) blend
 * their colors and positions.
 */
package dev.prisafen.client.ui;

/**
 * Instances are fixed for one screen size, while the palette fields are static, so every instance
 * draws with the colors set by the last paint call.
 */
public final class PrisafenMenuLayout {

    // Window geometry is measured in design pixels.

    public static final float WIDTH = 722.0f;
    /**
     * Base window height; an instance's height field equals this unless the tall layout stretches
     * it, and the width never changes.
     */
    public static final float HEIGHT = 362.0f;
    /**
     * Nav rows, the profile card and the vertical divider drawn in paintWindow are all placed
     * within this sidebar width.
     */
    public static final float SIDEBAR = 137.0f;

    /**
     * The content column starts 13 units right of the sidebar, at 150; the card grid, chips and
     * header all start from here.
     */
    public static final float CONTENT_X = SIDEBAR + 13.0f;
    /**
     * Evaluates to 704; four cards of 131 with three gaps of 10 end exactly here (150 + 3 * 141 +
     * 131 = 704).
     */
    public static final float CONTENT_RIGHT = WIDTH - 18.0f;
    public static final float HEADER_Y = 18.5f;
    /**
     * Chip row top at 45, 26.5 below the header line center.
     */
    public static final float CHIP_Y = HEADER_Y + 26.5f;
    public static final float CHIP_H = 19.0f;
    public static final float GRID_Y = 75.0f;
    public static final float PAGE_Y = GRID_Y + 1.0f;

    public static final float CARD_W = 131.0f;
    public static final float CARD_H = 72.0f;
    public static final float CARD_GAP_X = 10.0f;
    public static final float CARD_GAP_Y = 11.0f;
    /**
     * Evaluates to 18 (72 - 54); avatarSize subtracts it from itself, so its value never affects
     * the avatar.
     */
    public static final float CARD_BAR = CARD_H - 54.0f;
    /**
     * cardX and cardY wrap card indices into rows of this many columns.
     */
    public static final int COLUMNS = 4;

    public static final float NAV_LEFT = 10.0f;
    /**
     * Nav rows span 10 to 127, a 10-unit margin on both sides of the 137-unit sidebar.
     */
    public static final float NAV_WIDTH = SIDEBAR - 20.0f;
    public static final float NAV_H = 17.0f;
    /**
     * The search field spans 553 to 686, ending 12 units before the close button's hit box begins
     * at 698.
     */
    public static final float SEARCH_X = WIDTH - 169.0f;
    /**
     * Equals HEADER_Y - SEARCH_H / 2 = 10, so the 17-unit field is centered on the header line;
     * search and searchHit compute the same top directly.
     */
    public static final float SEARCH_Y = HEADER_Y - 8.5f;
    public static final float SEARCH_W = 133.0f;
    public static final float SEARCH_H = 17.0f;
    /**
     * Close icon center at 705; closeHit extends 7 units either side of it.
     */
    public static final float CLOSE_X = WIDTH - 17.0f;
    /**
     * Profile area height at the sidebar bottom; profile places its glass card 32 units above the
     * window bottom (height - 37 + 5).
     */
    public static final float PROFILE_H = 37.0f;

    // Palette; recomputed by paint() from the accent, background and glass amount.
    public static int WINDOW;
    /**
     * Every palette field is a mutable static shared by all layouts; paint overwrites them
     * together, so a draw reads the colors of the latest paint call.
     */
    public static int WINDOW_LOW;
    public static int SIDEBAR_COLOR;
    public static int CARD;
    public static int CARD_HOVER;
    public static int CHIP;
    public static int CHIP_HOVER;
    public static int FIELD;
    public static int BASE;
    public static int PANEL_TOP;
    public static int PANEL_LOW;
    public static int ICE_DEEP;
    public static int ICE;
    public static int ICE_LIGHT;
    public static int INK;

    static {
        // Seeds the palette at class load, so the fields are never read at zero before the first
        // explicit paint call.
        paint(0xff6fc3ff, 0xff040507, 0.5f);
    }

    /**
     * These are compile-time constants that paint never changes; the white ones differ only in
     * their alpha byte.
     */
    public static final int OUTLINE = 0x1cffffff;
    public static final int OUTLINE_HOVER = 0x47ffffff;
    public static final int DIVIDER = 0x14ffffff;
    public static final int HOVER = 0x12ffffff;
    public static final int TRACK = 0x2bffffff;
    public static final int TEXT = 0xfff2f4f8;
    public static final int MUTED = 0xff9a9fa9;
    public static final int SECTION = 0xcc8f949e;
    public static final int ICON = 0xffc9cdd6;
    public static final int DANGER = 0xffff6b75;

    /**
     * Replaces the alpha byte of argb with baseAlpha and keeps the RGB; only the low 8 bits of
     * baseAlpha land in the alpha position, so it should be 0..255. Example: see(0xff6fc3ff, 0x38)
     * gives 0x386fc3ff.
     */
    public static int see(int argb, int baseAlpha) {
        return (argb & 0x00ffffff) | (baseAlpha << 24);
    }

    /**
     * Icon ids read by icon's switch; any other value draws nothing there, and chip and chipWidth
     * use I_NONE to mean no icon slot.
     */
    public static final int I_HUD = 0;
    public static final int I_SEARCH = 1;
    public static final int I_MODS = 2;
    public static final int I_PROFILES = 3;
    public static final int I_KEYBINDS = 4;
    public static final int I_THEMES = 5;
    public static final int I_PREFERENCES = 6;
    public static final int I_CREDITS = 7;
    public static final int I_BACK = 8;
    public static final int I_FORWARD = 9;
    public static final int I_CLOSE = 10;
    public static final int I_MUSIC = 11;
    public static final int I_LYRICS = 12;
    public static final int I_MOVE = 13;
    public static final int I_COMBAT = 14;
    public static final int I_SKIN = 15;
    public static final int I_CAPE = 16;
    public static final int I_NONE = -1;

    /**
     * Modes for state: ON gets the accent fill, WARN a red tint, and OFF or any other value a
     * hover-blended white.
     */
    public static final int OFF = 0;
    public static final int ON = 1;
    public static final int WARN = 2;

    /**
     * Rebuilds every mutable palette field from an accent, a dark background and a glass amount
     * expected in 0..1. Most surfaces are the background lifted 2 to 13 percent toward white and
     * then given a fixed alpha with see.
     */
    static void paint(int accent, int deepBack, float glass) {
        ICE_DEEP = accent;
        // ICE is the accent moved 35 percent toward white, and ICE_LIGHT is given the same value.
        ICE = mix(accent, 0xffffffff, 0.35f);
        ICE_LIGHT = ICE;
        // INK is a near-black tinted 8 percent toward the accent, used for glyphs and labels drawn
        // on accent fills.
        INK = mix(0xff06080d, accent, 0.08f);

        // More glass means a more transparent window body.
        int windowAlpha = Math.round(252.0f - 120.0f * glass);
        // The default glass of 0.5 gives window alpha 192 and frame alpha 203; glass 0 gives 252
        // and 255, and glass 1 gives 132 and 151.
        int frameAlpha = Math.round(255.0f - 104.0f * glass);
        // WINDOW and WINDOW_LOW become the two ends of the window body gradient in paintWindow.
        WINDOW = see(mix(deepBack, 0xffffffff, 0.03f), windowAlpha);
        WINDOW_LOW = see(deepBack, frameAlpha);
        // The sidebar overlay is a fixed translucent black that darkens whatever body color lies
        // under it, so it ignores the paint arguments.
        SIDEBAR_COLOR = 0x38000000;
        CARD = see(mix(deepBack, 0xffffffff, 0.065f), 217);
        CARD_HOVER = see(
                mix(
                        mix(deepBack, 0xffffffff, 0.11f),
                        accent,
                        0.05f), 235);
        CHIP = see(mix(deepBack, 0xffffffff, 0.055f), 200);
        CHIP_HOVER = see(
                mix(deepBack, 0xffffffff, 0.13f), 224);
        FIELD = see(
                mix(deepBack, 0xff000000, 0.35f), 217);
        // BASE keeps the alpha that mix produces instead of a fixed one; card gives it its own
        // alpha through see.
        BASE = mix(deepBack, 0xffffffff, 0.045f);
        // PANEL_TOP is the lifted background tinted 16 percent toward the accent, and PANEL_LOW is
        // the plainer lower end.
        PANEL_TOP = see(
                mix(mix(deepBack, 0xffffffff, 0.05f), accent, 0.16f),
                208);
        PANEL_LOW = see(mix(deepBack, 0xffffffff, 0.02f), 208);
    }

    // Design-pixel coordinates are scaled once; the window origin is
    // rounded to whole pixels.
    public final float scale;
    public final float left;
    public final float top;
    /**
     * Design height of this window: HEIGHT normally, or a larger value in the tall layout.
     * paintWindow, avatarY and profile measure from it instead of HEIGHT.
     */
    public final float height;

    /**
     * Picks a scale that grows with the screen, caps it so the window keeps an 8-pixel margin, and
     * centers the window. For 1920x1080, 1920/1330 = 1.4436 is the smaller ratio, and times 1.12
     * it gives scale 1.6168. The caps 1904/722 and 1064/362 are larger, so that scale stands. left
     * = round((1920 - 1167.4) / 2) = 376 and top = round((1080 - 585.3) / 2) = 247.
     */
    public PrisafenMenuLayout(int screenWidth, int screenHeight, boolean tall) {
        float fit = Math.min(
                screenWidth / 1330.0f,
                screenHeight / 747.0f) * 1.12f;
        // Caps the scale so the base 722 by 362 window plus 16 pixels fits on both axes; the
        // vertical cap uses the base height even in the tall layout.
        fit = Math.min(
                fit,
                Math.min((screenWidth - 16) / WIDTH, (screenHeight - 16) / HEIGHT));
        // The floor keeps the scale positive on tiny screens, so the divisions in hit, textWidth
        // and the tall height never divide by zero; the window may then overflow the screen.
        this.scale = Math.max(0.1f, fit);

        // The tall height is clamped to 92 percent of the screen and to the 16-pixel margin, but
        // never below HEIGHT. At the 1920x1080 scale, 1064 / 1.6168 = 658.1 and 993.6 / 1.6168 =
        // 614.5, so the height becomes 614.5.
        float maximumHeight = (screenHeight - 16) / scale;
        this.height = tall
                ? Math.max(HEIGHT, Math.min(maximumHeight, screenHeight * 0.92f / scale))
                : HEIGHT;
        // Rounding puts the origin on whole pixels; positions inside the window still scale
        // fractionally.
        this.left = Math.round((screenWidth - WIDTH * scale) / 2.0f);
        this.top = Math.round((screenHeight - height * scale) / 2.0f);
    }

    /**
     * Converts a design x to screen x; y does the same vertically, and s scales a length without
     * adding an origin.
     */
    public float x(float design) {
        return left + design * scale;
    }

    public float y(float design) {
        return top + design * scale;
    }

    public float s(float design) {
        return design * scale;
    }

    /**
     * Tests a mouse point against a design rectangle by mapping the point back into design space.
     * Points on any of the four edges count as inside.
     */
    public boolean hit(
            int mouseX,
            int mouseY,
            float designX,
            float designY,
            float designWidth,
            float designHeight) {
        // Subtracting the origin and dividing by scale undoes x and y exactly, so a point at
        // x(designX) maps back to designX.
        float localX = (mouseX - left) / scale;
        float localY = (mouseY - top) / scale;
        return localX >= designX
                && localX <= designX + designWidth
                && localY >= designY
                && localY <= designY + designHeight;
    }

    /**
     * Multiplies the color's existing alpha by scale/255 and keeps the RGB; integer division
     * truncates. alpha(0x12000000, 128) gives 18 * 128 / 255 = 9, so 0x09000000. A scale of 255
     * leaves the color unchanged, and 0 makes it fully transparent.
     */
    public static int alpha(int color, int scale) {
        int baseAlpha = color >>> 24;
        return (color & 0x00ffffff) | ((baseAlpha * scale / 255) << 24);
    }

    /**
     * Moves value the fraction speed of the way toward 1 when active or 0 otherwise, an
     * exponential ease; speed above 1 counts as 1 and jumps straight to the target. From 0 at
     * speed 0.25 while active it runs 0.25, 0.4375, 0.578 and so on.
     */
    public static float approach(float value, boolean active, float speed) {
        float target = active ? 1.0f : 0.0f;
        value += (target - value) * Math.min(1.0f, speed);
        // Snapping within 0.002 of the target lets the value reach exactly 0 or 1 instead of
        // approaching forever.
        if (Math.abs(target - value) < 0.002f) {
            value = target;
        }
        return value;
    }

    /**
     * Interpolates each ARGB channel separately and truncates toward zero; t of 0 returns first
     * and 1 returns second, and t in 0..1 keeps each channel within its byte. mix(0xff000000,
     * 0xffffffff, 0.5f) gives 127 per color channel, 0xff7f7f7f.
     */
    public static int mix(int first, int second, float t) {
        int a = (int) (((first >>> 24) & 0xff) + (((second >>> 24) & 0xff) - ((first >>> 24) & 0xff)) * t);
        int r = (int) (((first >>> 16) & 0xff) + (((second >>> 16) & 0xff) - ((first >>> 16) & 0xff)) * t);
        int g = (int) (((first >>> 8) & 0xff) + (((second >>> 8) & 0xff) - ((first >>> 8) & 0xff)) * t);
        int b = (int) ((first & 0xff) + ((second & 0xff) - (first & 0xff)) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /**
     * The theme's clip receives two screen corners, left-top and right-bottom, not a width and
     * height.
     */
    public void clip(float designX, float designY, float designWidth, float designHeight) {
        PrisafenMenuTheme.clip(
                x(designX),
                y(designY),
                x(designX + designWidth),
                y(designY + designHeight));
    }

    /**
     * Rounded rectangle in design units; the radius is scaled by s like every other length.
     */
    public void rect(
            float designX,
            float designY,
            float designWidth,
            float designHeight,
            float radius,
            int color) {
        PrisafenMenuTheme.roundedRect(
                x(designX),
                y(designY),
                x(designX + designWidth),
                y(designY + designHeight),
                s(radius),
                color);
    }

    /**
     * Centers text vertically near centerY by passing a top of centerY minus 0.7 times the size;
     * size 11 at center 16 gives a top of 8.3. The size stays in design units, and the theme
     * receives the scale separately.
     */
    public void text(
            String value,
            float designX,
            float centerY,
            float configuredSize,
            int weight,
            int color) {
        PrisafenMenuTheme.drawStyled(
                value,
                x(designX),
                y(centerY - configuredSize * 0.7f),
                color,
                scale,
                configuredSize,
                weight);
    }

    /**
     * Centers horizontally by subtracting half the text width, measured in design units and
     * converted to pixels with scale.
     */
    public void centeredText(
            String value,
            float centerX,
            float centerY,
            float configuredSize,
            int weight,
            int color) {
        PrisafenMenuTheme.drawStyled(
                value,
                x(centerX) - textWidth(value, configuredSize, weight) * scale / 2.0f,
                y(centerY - configuredSize * 0.7f),
                color,
                scale,
                configuredSize,
                weight);
    }

    /**
     * Measures at the current scale and divides the scale back out, so the width compares directly
     * with layout constants.
     */
    public float textWidth(String value, float configuredSize, int weight) {
        return PrisafenMenuTheme.widthStyled(
                value, scale, configuredSize, 0.0f, weight) / scale;
    }

    /**
     * Returns value unchanged when it fits maximumWidth design units. Otherwise it removes
     * trailing characters until the text plus three dots fits, and the dots are always appended in
     * that case. A single remaining character is kept even if it still overflows.
     */
    public String trim(String value, float maximumWidth, float configuredSize, int weight) {
        if (textWidth(value, configuredSize, weight) <= maximumWidth) {
            return value;
        }

        String ellipsis = "...";
        // Each pass measures the whole string again, so trimming costs one measurement per removed
        // character.
        while (value.length() > 1
                && textWidth(value + ellipsis, configuredSize, weight) > maximumWidth) {
            value = value.substring(0, value.length() - 1);
        }
        return value + ellipsis;
    }

    /**
     * Below full opacity the window is painted directly on every call; only the opaque window goes
     * through the theme's cached path.
     */
    public void window(int alpha) {
        if (alpha < 255) {
            paintWindow(alpha);
            return;
        }

        // The signature string changes whenever either body color or either light color changes,
        // tying it to the palette in effect.
        String signature = WINDOW + "/" + WINDOW_LOW
                + "/" + PrisafenLook.light(true)
                + "/" + PrisafenLook.light(false);
        // The bounds reach past the window to cover the drop shadow. The widest shadow layer spans
        // -15 to WIDTH + 15 across and -11 to height + 19 down, which leaves 2 units of room on
        // every side.
        PrisafenMenuTheme.cached(
                "window",
                signature,
                x(-17.0f),
                y(-13.0f),
                x(WIDTH + 17.0f),
                y(height + 21.0f),
                () -> paintWindow(255));
    }

    /**
     * Draws the shadow, body gradient, two corner glows, sidebar tint, two dividers and outer
     * outline in that order; later layers cover earlier ones, so the order sets what shows on top.
     * Every color is scaled by the caller's alpha.
     */
    private void paintWindow(int alpha) {
        // Five shadow layers run from the widest spread of 15 units down to 3. Each is translucent
        // black shifted 4 units down with a radius that grows with its spread, so overlapping
        // layers darken toward the window edge.
        for (int layer = 5; layer >= 1; layer--) {
            float spread = layer * 3.0f;
            PrisafenMenuTheme.roundedRect(
                    x(-spread),
                    y(-spread + 4.0f),
                    x(WIDTH + spread),
                    y(height + spread + 4.0f),
                    s(16.0f + spread),
                    alpha(0x12000000, alpha));
        }

        PrisafenMenuTheme.layeredGradientRect(
                x(0.0f),
                y(0.0f),
                x(WIDTH),
                y(height),
                s(16.0f),
                alpha(WINDOW, alpha),
                alpha(WINDOW_LOW, alpha),
                true);
        // Two glows share the window's rounded bounds, one centered on the bottom-left corner and
        // one on the top-right, colored by PrisafenLook.light(true) and light(false).
        PrisafenMenuTheme.glow(
                x(0.0f), y(0.0f), x(WIDTH), y(height), s(16.0f),
                x(0.0f), y(height), s(447.64f),
                alpha(PrisafenLook.light(true), alpha));
        PrisafenMenuTheme.glow(
                x(0.0f), y(0.0f), x(WIDTH), y(height), s(16.0f),
                x(WIDTH), y(0.0f), s(404.32f),
                alpha(PrisafenLook.light(false), alpha));

        // The sidebar tint covers 0 to SIDEBAR at full height, with two of its four corner radii
        // at 16 and the other two at 0.
        PrisafenMenuTheme.roundedRect(
                x(0.0f),
                y(0.0f),
                x(SIDEBAR),
                y(height),
                s(16.0f),
                0.0f,
                0.0f,
                s(16.0f),
                alpha(SIDEBAR_COLOR, alpha));
        // Dividers are one screen pixel thick at any scale, because the 0.5 offsets are applied
        // after conversion.
        PrisafenMenuTheme.roundedRect(
                x(SIDEBAR) - 0.5f,
                y(0.0f),
                x(SIDEBAR) + 0.5f,
                y(height),
                0.0f,
                alpha(DIVIDER, alpha));
        // Header divider at design y 36, running from the sidebar edge to the right side.
        PrisafenMenuTheme.roundedRect(
                x(SIDEBAR),
                y(36.0f) - 0.5f,
                x(WIDTH),
                y(36.0f) + 0.5f,
                0.0f,
                alpha(DIVIDER, alpha));
        PrisafenMenuTheme.outline(
                x(0.0f), y(0.0f), x(WIDTH), y(height), s(16.0f), s(0.9f),
                alpha(0x66ffffff, alpha), alpha(0x1effffff, alpha));
    }

    /**
     * Accent fill from ICE_LIGHT to ICE_DEEP; hover from 0 to 1 lifts the first end up to 30
     * percent and the second up to 16 percent toward white.
     */
    public void accent(
            float designX,
            float designY,
            float designWidth,
            float designHeight,
            float radius,
            float hover,
            int alpha) {
        PrisafenMenuTheme.layeredGradientRect(
                x(designX),
                y(designY),
                x(designX + designWidth),
                y(designY + designHeight),
                s(radius),
                alpha(mix(ICE_LIGHT, 0xffffffff, hover * 0.30f), alpha),
                alpha(mix(ICE_DEEP, 0xffffffff, hover * 0.16f), alpha),
                false);
    }

    /**
     * Switch with a 24 by 12 track ending at right and centered on centerY: an accent fill when
     * active, the TRACK color otherwise.
     */
    public void toggle(float right, float centerY, boolean active, int alpha) {
        if (active) {
            accent(right - 24.0f, centerY - 6.0f, 24.0f, 12.0f, 6.0f, 0.0f, alpha);
        } else {
            rect(
                    right - 24.0f,
                    centerY - 6.0f,
                    24.0f,
                    12.0f,
                    6.0f,
                    alpha(TRACK, alpha));
        }

        // The knob centers 6 units in from the track's right end when active and 6 in from its
        // left end when not, matching the track's 6-unit corner radius.
        float knobX = x(right - (active ? 6.0f : 18.0f));
        PrisafenMenuTheme.circle(
                knobX,
                y(centerY),
                s(4.5f),
                alpha(active ? 0xffffffff : ICON, alpha));
    }

    /**
     * Frosted panel made of a white gradient that strengthens with hover, an optional accent wash
     * and an outline. An accent of 0 means none; any other value, even one with zero alpha, adds
     * the wash and colors the outline.
     */
    public void glass(
            float designX,
            float designY,
            float designWidth,
            float designHeight,
            float radius,
            float hover,
            int accent,
            int alpha) {
        if (alpha <= 0) {
            return;
        }

        float l = x(designX);
        float t = y(designY);
        float r = x(designX + designWidth);
        float b = y(designY + designHeight);
        float round = s(radius);
        // Base alpha rises with hover: the first end from 0x21 to 0x38 and the second from 0x0b to
        // 0x1c.
        PrisafenMenuTheme.layeredGradientRect(
                l,
                t,
                r,
                b,
                round,
                alpha(mix(0x21ffffff, 0x38ffffff, hover), alpha),
                alpha(mix(0x0bffffff, 0x1cffffff, hover), alpha),
                true);
        // The wash runs from alpha 0x08 to 0x30 of the accent's RGB; see replaces the accent's own
        // alpha.
        if (accent != 0) {
            PrisafenMenuTheme.layeredGradientRect(
                    l,
                    t,
                    r,
                    b,
                    round,
                    alpha(see(accent, 0x08), alpha),
                    alpha(see(accent, 0x30), alpha),
                    true);
        }
        // With an accent the outline is 1.0 unit wide in the accent color, and its second color is
        // that accent at 0xa0/255 of its alpha. Without one it is 0.7 units of hover-blended
        // white.
        PrisafenMenuTheme.outline(
                l,
                t,
                r,
                b,
                round,
                s(accent != 0 ? 1.0f : 0.7f),
                alpha(accent != 0 ? accent : mix(0x4dffffff, 0x8cffffff, hover), alpha),
                alpha(accent != 0 ? alpha(accent, 0xa0) : mix(0x16ffffff, 0x38ffffff, hover), alpha));
    }

    /**
     * Check badge: a filled circle of radius 5.5 with a two-stroke check mark in INK on top.
     */
    public void tick(float centerX, float centerY, int fill, int alpha) {
        PrisafenMenuTheme.circle(x(centerX), y(centerY), s(5.5f), alpha(fill, alpha));
        int glyph = alpha(INK, alpha);
        // A short stroke down-right, then a longer one up-right ending 2.5 units right of center.
        PrisafenMenuTheme.segment(
                x(centerX - 2.3f), y(centerY + 0.1f),
                x(centerX - 0.6f), y(centerY + 1.8f),
                s(1.3f), glyph);
        PrisafenMenuTheme.segment(
                x(centerX - 0.6f), y(centerY + 1.8f),
                x(centerX + 2.5f), y(centerY - 1.8f),
                s(1.3f), glyph);
    }

    /**
     * Glass panel with a fixed 11-unit corner radius.
     */
    public void tile(float designX, float designY, float designWidth, float designHeight, float hover, int accent, int alpha) {
        glass(designX, designY, designWidth, designHeight, 11.0f, hover, accent, alpha);
    }

    /**
     * Labeled pill. Mode 1 uses the accent fill with INK text, and mode 2 a translucent red with
     * red text. Any other mode uses a hover-blended white with text moving from MUTED to TEXT as
     * hover rises.
     */
    public void state(
            String script,
            float designX,
            float designY,
            float designWidth,
            float designHeight,
            int mode,
            float hover,
            int alpha) {
        if (mode == ON) {
            accent(designX, designY, designWidth, designHeight, 6.0f, hover, alpha);
        } else {
            rect(
                    designX,
                    designY,
                    designWidth,
                    designHeight,
                    6.0f,
                    alpha(mode == WARN ? 0x38ff6b75 : mix(0x12ffffff, 0x24ffffff, hover), alpha));
        }
        // Label centered in the box at size 6.5 and weight 2.
        centeredText(
                script,
                designX + designWidth / 2.0f,
                designY + designHeight / 2.0f,
                6.5f,
                2,
                alpha(
                        mode == ON ? INK : mode == WARN ? DANGER : mix(MUTED, TEXT, hover),
                        alpha));
    }

    /**
     * Logo mark at the top of the sidebar, with the brand name at size 11 to its right and a
     * smaller CLIENT line below.
     */
    public void logo(String brand, int accent, int alpha) {
        PrisafenMenuTheme.drawLogo(x(13.0f), y(9.0f), s(20.0f), alpha);
        text(brand, 37.0f, 16.0f, 11.0f, 2, alpha(TEXT, alpha));
        // This line goes straight to the theme with an extra final argument that text never
        // passes, and sits 5.5 units below the brand's center.
        PrisafenMenuTheme.drawStyled(
                "CLIENT",
                x(37.3f),
                y(16.0f + 5.5f),
                alpha(MUTED, alpha),
                scale,
                5.0f,
                1,
                0.9f);
    }

    /**
     * Sidebar section heading at x 14; its top sits 3.85 units above sourceCenter, which is 0.7
     * times the 5.5 size, the same centering rule text uses.
     */
    public void section(String name, float sourceCenter, int alpha) {
        PrisafenMenuTheme.drawStyled(
                name,
                x(14.0f),
                y(sourceCenter - 3.85f),
                alpha(SECTION, alpha),
                scale,
                5.5f,
                2,
                0.6f);
    }

    /**
     * Row box NAV_H tall, centered on centerY and spanning the nav width: the same box nav paints.
     */
    public boolean navHit(int mouseX, int mouseY, float centerY) {
        return hit(mouseX, mouseY, NAV_LEFT, centerY - NAV_H / 2.0f, NAV_WIDTH, NAV_H);
    }

    /**
     * Sidebar navigation row. Active rows get glass, an accent gradient fading to transparent and
     * a short accent bar at the left edge. Inactive rows show a faint hover backdrop and slide
     * their icon and label right.
     */
    public void nav(
            int icon,
            String name,
            float centerY,
            boolean active,
            float hover,
            int accent,
            int alpha) {
        float designTop = centerY - NAV_H / 2.0f;
        // Inactive rows slide up to 2 units right as hover rises; at hover 0.5 the icon and label
        // move 1 unit.
        float shift = active ? 0.0f : hover * 2.0f;

        if (active) {
            glass(NAV_LEFT, designTop, NAV_WIDTH, NAV_H, 6.0f, 0.0f, 0, alpha);
            // Accent wash at alpha 64 over the glass, fading to a fully transparent ICE_DEEP.
            PrisafenMenuTheme.layeredGradientRect(
                    x(NAV_LEFT),
                    y(designTop),
                    x(NAV_LEFT + NAV_WIDTH),
                    y(designTop + NAV_H),
                    s(6.0f),
                    alpha(see(mix(ICE_DEEP, 0xffffffff, 0.2f), 64), alpha),
                    alpha(see(ICE_DEEP, 0), alpha),
                    false);
            // Indicator bar 1.8 units wide at the row's left, inset 4 units from top and bottom.
            PrisafenMenuTheme.roundedRect(
                    x(NAV_LEFT + 1.0f),
                    y(designTop + 4.0f),
                    x(NAV_LEFT + 2.8f),
                    y(designTop + NAV_H - 4.0f),
                    s(0.9f),
                    alpha(ICE_DEEP, alpha));
        } else if (hover > 0.0f) {
            // The backdrop's alpha scales with hover, so it fades in; at hover 0 this branch is
            // skipped.
            rect(
                    NAV_LEFT,
                    designTop,
                    NAV_WIDTH,
                    NAV_H,
                    6.0f,
                    alpha(HOVER, (int) (alpha * hover)));
        }

        int textColor = alpha(
                active ? 0xffffffff : mix(MUTED, 0xffffffff, hover),
                alpha);
        // Active rows use ICE for the icon but white for the label; inactive rows blend both from
        // MUTED to white with hover.
        int iconColor = alpha(
                active ? ICE : mix(MUTED, 0xffffffff, hover), alpha);

        icon(icon, NAV_LEFT + 11.0f + shift, centerY, 1.0f, iconColor);
        text(name, NAV_LEFT + 23.0f + shift, centerY,
                7.5f, active ? 2 : 1, textColor);
    }

    /**
     * Page header title. With history the back and forward arrows are drawn, and the title moves
     * from CONTENT_X + 4 to + 39 to clear them; disabled arrows use MUTED's color at alpha 0x66.
     */
    public void header(String title, boolean history, boolean back, boolean forward, int alpha) {
        float x = CONTENT_X + 4.0f;
        if (history) {
            icon(I_BACK, CONTENT_X + 7.0f, HEADER_Y,
                    1.0f, alpha(back ? TEXT : 0x669a9fa9, alpha));
            icon(I_FORWARD, CONTENT_X + 25.0f, HEADER_Y,
                    1.0f, alpha(forward ? TEXT : 0x669a9fa9, alpha));
            x = CONTENT_X + 39.0f;
        }
        text(title, x, HEADER_Y, 11.5f, 2, alpha(TEXT, alpha));
    }

    /**
     * Box 15 by 17 starting at CONTENT_X and centered on the header line, around the back arrow at
     * CONTENT_X + 7. It responds whether or not header drew the arrows.
     */
    public boolean backHit(int mouseX, int mouseY) {
        return hit(mouseX, mouseY, CONTENT_X, HEADER_Y - 8.5f, 15.0f, 17.0f);
    }

    /**
     * Box 15 by 17 starting at CONTENT_X + 18, around the forward arrow at CONTENT_X + 25.
     */
    public boolean forwardHit(int mouseX, int mouseY) {
        return hit(
                mouseX,
                mouseY,
                CONTENT_X + 18.0f,
                HEADER_Y - 8.5f,
                15.0f,
                17.0f);
    }

    /**
     * Matches the full search field rectangle that search draws.
     */
    public boolean searchHit(int mouseX, int mouseY) {
        return hit(
                mouseX,
                mouseY,
                SEARCH_X,
                HEADER_Y - 8.5f,
                SEARCH_W,
                SEARCH_H);
    }

    /**
     * Box 14 by 17 centered on CLOSE_X.
     */
    public boolean closeHit(int mouseX, int mouseY) {
        return hit(
                mouseX,
                mouseY,
                CLOSE_X - 7.0f,
                HEADER_Y - 8.5f,
                14.0f,
                17.0f);
    }

    /**
     * Pill-shaped search field with an icon, the query or placeholder, and a caret that blinks
     * when focused. The border is the accent when focused and a hover-blended outline otherwise.
     */
    public void search(
            String query,
            String placeholder,
            boolean focused,
            float hover,
            int accent,
            int alpha) {
        int border = focused
                ? alpha(ICE_DEEP, alpha)
                : alpha(mix(OUTLINE, OUTLINE_HOVER, hover), alpha);
        float designTop = HEADER_Y - SEARCH_H / 2.0f;

        rect(
                SEARCH_X,
                designTop,
                SEARCH_W,
                SEARCH_H,
                SEARCH_H / 2.0f,
                border);
        // The inner fill is inset 0.7 units on every side, leaving the first rectangle visible as
        // a 0.7-unit border; its radius shrinks by the same amount so the curves stay parallel.
        rect(
                SEARCH_X + 0.7f,
                designTop + 0.7f,
                SEARCH_W - 1.4f,
                SEARCH_H - 1.4f,
                SEARCH_H / 2.0f - 0.7f,
                alpha(FIELD, alpha));
        icon(
                I_SEARCH,
                SEARCH_X + 10.0f,
                HEADER_Y,
                0.80f,
                alpha(focused ? ICE : MUTED, alpha));

        // Text runs from 18 units into the field to 6 short of its right end, giving 109 units of
        // room.
        float textX = SEARCH_X + 18.0f;
        float fieldRight = SEARCH_X + SEARCH_W - 6.0f;
        // An empty query shows the placeholder and leaves the caret at the text start.
        if (query.isEmpty()) {
            text(placeholder, textX, HEADER_Y, 6.5f, 0, alpha(0xff7d828c, alpha));
        } else {
            // Drop leading characters so the end of the query stays visible.
            while (query.length() > 1
                    && textWidth(query, 6.5f, 0) > fieldRight - textX) {
                query = query.substring(1);
            }
            text(query, textX, HEADER_Y, 6.5f, 0, alpha(TEXT, alpha));
            // The caret sits 0.8 units after the end of the visible query.
            textX += textWidth(query, 6.5f, 0) + 0.8f;
        }

        // The caret blinks on the wall clock, shown for 520 ms of each second and hidden for 480,
        // and is at least one screen pixel wide.
        if (focused && System.currentTimeMillis() % 1000L < 520L) {
            PrisafenMenuTheme.roundedRect(
                    x(textX),
                    y(HEADER_Y - 4.5f),
                    x(textX) + Math.max(1.0f, s(0.7f)),
                    y(HEADER_Y + 4.5f),
                    0.0f,
                    alpha(TEXT, alpha));
        }
    }

    public void close(float hover, int alpha) {
        icon(I_CLOSE, CLOSE_X, HEADER_Y, 0.9f, alpha(mix(MUTED, TEXT, hover), alpha));
    }

    /**
     * Chip width in design units is the label width plus 6 units of padding per side, or 17 on the
     * left when an icon slot is present. A 30-unit label gives 42 without an icon and 53 with one.
     */
    public float chipWidth(String label, int visualIcon) {
        return textWidth(label, 7.0f, 1) + (visualIcon == I_NONE ? 12.0f : 23.0f);
    }

    /**
     * Draws a chip at x with the width chipWidth returns, so a row can be laid out by adding up
     * chipWidth results. Inactive chips rise up to 0.8 units on hover; the active chip stays put,
     * with the accent fill and INK text.
     */
    public void chip(
            float x,
            String label,
            int visualIcon,
            boolean active,
            float hover,
            int accent,
            int alpha) {
        float width = chipWidth(label, visualIcon);
        float peek = active ? 0.0f : hover * 0.8f;
        float designTop = CHIP_Y - peek;
        if (active) {
            accent(x, designTop, width, CHIP_H, CHIP_H / 2.0f, hover, alpha);
        } else {
            glass(x, designTop, width, CHIP_H, CHIP_H / 2.0f, hover, 0, alpha);
        }
        float center = designTop + CHIP_H / 2.0f;
        int textColor = alpha(
                active ? INK : mix(ICON, TEXT, hover), alpha);
        float textX = x + 6.0f;
        // The icon sits at x + 10.5 and pushes the label to x + 17, matching the larger width
        // chipWidth gives an icon.
        if (visualIcon != I_NONE) {
            icon(visualIcon, x + 10.5f, center,
                    0.75f, textColor);
            textX = x + 17.0f;
        }
        text(label, textX, center, 7.0f, active ? 2 : 1, textColor);
    }

    /**
     * Column from the index remainder, 141 units apart; index 5 is column 1, so x = 150 + 141 =
     * 291.
     */
    public static float cardX(int index) {
        return CONTENT_X + (index % COLUMNS) * (CARD_W + CARD_GAP_X);
    }

    /**
     * Row from integer division, 83 units apart; index 5 is row 1, so y = 75 + 83 = 158. The row
     * count has no limit here.
     */
    public static float cardY(int index) {
        return GRID_Y + (index / COLUMNS) * (CARD_H + CARD_GAP_Y);
    }

    /**
     * Tests the card's resting slot; the hover lift and entrance offset that card draws with are
     * not part of the box.
     */
    public boolean cardHit(int mouseX, int mouseY, int index) {
        return hit(mouseX, mouseY, cardX(index), cardY(index), CARD_W, CARD_H);
    }

    /**
     * Module card in the grid slot for index. entrance (0 to 1) fades the card in and drops it
     * from 5 units above its slot. hover lifts it up to 1.6 units and brightens the border, fill,
     * icon tint and underline.
     */
    public void card(
            int index,
            String name,
            int visualIcon,
            float hover,
            float entrance,
            int accent,
            int alpha) {
        // At entrance 0.5 and alpha 255 the card draws at alpha 127 and sits 2.5 units high; at
        // entrance 1 both effects vanish.
        int localAlpha = (int) (alpha * entrance);
        float lift = hover * 1.6f;
        lift += (1.0f - entrance) * 5.0f;
        float designLeft = cardX(index);
        float designTop = cardY(index) - lift;

        // A soft accent halo 1.5 units wider on each side, starting 1.5 below the card top and
        // reaching 4.5 below its bottom, fading with hover.
        if (hover > 0.01f) {
            rect(
                    designLeft - 1.5f,
                    designTop + 1.5f,
                    CARD_W + 3.0f,
                    CARD_H + 3.0f,
                    12.0f,
                    alpha(
                            see(ICE_DEEP, 0x1c),
                            (int) (localAlpha * hover)));
        }

        // The outline rectangle is drawn first; the fill on top is inset 0.7 units with a radius
        // 0.7 smaller, leaving a thin border.
        rect(
                designLeft,
                designTop,
                CARD_W,
                CARD_H,
                10.0f,
                alpha(mix(OUTLINE, OUTLINE_HOVER, hover), localAlpha));
        PrisafenMenuTheme.layeredGradientRect(
                x(designLeft + 0.7f),
                y(designTop + 0.7f),
                x(designLeft + CARD_W - 0.7f),
                y(designTop + CARD_H - 0.7f),
                s(9.3f),
                alpha(mix(CARD, CARD_HOVER, hover), localAlpha),
                alpha(mix(see(BASE, 0x5c), see(CARD_HOVER, 0x7a), hover), localAlpha),
                true);

        // A 26-unit icon tile 10 units in from the card's top-left corner: an ICE_DEEP gradient
        // under a faint ICE wash, with the icon centered in it.
        float iconBox = 26.0f;
        float iconLeft = designLeft + 10.0f;
        float iconTop = designTop + 10.0f;
        PrisafenMenuTheme.layeredGradientRect(
                x(iconLeft),
                y(iconTop),
                x(iconLeft + iconBox),
                y(iconTop + iconBox),
                s(8.0f),
                alpha(
                        mix(see(ICE_DEEP, 0x38), see(ICE_DEEP, 0x66), hover),
                        localAlpha),
                alpha(see(ICE_DEEP, 0x12), localAlpha),
                true);
        rect(
                iconLeft,
                iconTop,
                iconBox,
                iconBox,
                8.0f,
                alpha(see(ICE, 0x1a), localAlpha));
        icon(
                visualIcon,
                iconLeft + iconBox / 2.0f,
                iconTop + iconBox / 2.0f,
                1.3f,
                alpha(mix(ICE, 0xffffffff, hover), localAlpha));

        // Forward arrow 14 units from the right edge, level with the icon tile, tinted from TRACK
        // toward ICE as hover rises.
        icon(
                I_FORWARD,
                designLeft + CARD_W - 14.0f,
                iconTop + iconBox / 2.0f,
                0.7f,
                alpha(mix(TRACK, ICE, hover), localAlpha));
        // trim limits the name to 111 units, the card width less 10 on each side.
        text(
                trim(name, CARD_W - 20.0f, 8.0f, 2),
                designLeft + 10.0f,
                designTop + CARD_H - 14.0f,
                8.0f,
                2,
                alpha(TEXT, localAlpha));

        // The underline grows with hover up to 111 units and is skipped until it passes half a
        // unit, which is hover above about 0.0045.
        float rule = (CARD_W - 20.0f) * hover;
        if (rule > 0.5f) {
            PrisafenMenuTheme.layeredGradientRect(
                    x(designLeft + 10.0f),
                    y(designTop + CARD_H - 5.0f),
                    x(designLeft + 10.0f + rule),
                    y(designTop + CARD_H - 3.8f),
                    s(0.6f),
                    alpha(ICE_LIGHT, localAlpha),
                    alpha(see(ICE_DEEP, 0), localAlpha),
                    false);
        }
    }

    /**
     * Screen x of the avatar square, 1 unit inside the 17-unit backdrop that profile draws at x
     * 13.5.
     */
    public float avatarX() {
        return x(14.5f);
    }

    /**
     * The avatar top is 7.5 above the profile row center at height - 20, so the 15-unit avatar is
     * centered in that row.
     */
    public float avatarY() {
        float center = height - 18.5f - 1.5f;
        return y(center - 7.5f);
    }

    /**
     * Always 15 design units scaled; the CARD_BAR terms cancel.
     */
    public float avatarSize() {
        return s(CARD_BAR - CARD_BAR + 15.0f);
    }

    /**
     * Sidebar profile card: a glass panel from x 8 to 129 and from height - 32 to height - 8,
     * centered on the avatar's row. It holds an avatar backdrop, the name trimmed to 85 units, a
     * green status dot and the online line.
     */
    public void profile(String name, String onlineLine, int alpha) {
        float designTop = height - PROFILE_H + 5.0f;
        // CONTENT_X - CONTENT_X is zero, so these x positions are plain offsets from the window's
        // left edge.
        glass(CONTENT_X - CONTENT_X + 8.0f, designTop, SIDEBAR - 16.0f,
                24.0f, 9.0f, 0.0f, 0, alpha);
        float center = height - 18.5f - 1.5f;
        rect(
                CONTENT_X - CONTENT_X + 13.5f,
                center - 8.5f,
                17.0f,
                17.0f,
                5.0f,
                alpha(see(ICE_DEEP, 0x22), alpha));
        text(trim(name, 85.0f, 7.0f, 2), CONTENT_X - CONTENT_X + 36.0f, center - 4.0f,
                7.0f, 2, alpha(TEXT, alpha));
        // The status dot and online line sit 4.8 units below center, and the name line sits 4
        // units above it.
        PrisafenMenuTheme.circle(
                x(CONTENT_X - CONTENT_X + 37.5f),
                y(center + 4.8f),
                s(1.6f),
                alpha(0xff5ee6a8, alpha));
        text(onlineLine, CONTENT_X - CONTENT_X + 41.0f, center + 4.8f,
                5.5f, 1, alpha(MUTED, alpha));
    }

    /**
     * Line icons drawn around a center in design units; size scales every offset, while the stroke
     * width follows size only between 0.8 and 1.25.
     */
    public void icon(int visualIcon, float centerX, float centerY, float size, int color) {
        float s = size;
        // size 0.75 gives a stroke of 0.84, 1.0 gives 1.05, and 1.3 gives 1.3125.
        float stroke = 1.05f * Math.max(0.8f, Math.min(1.25f, size));

        // There is no default branch, so an unknown id, I_NONE included, draws nothing.
        switch (visualIcon) {
            case I_HUD -> {
                // A 9 by 7.5 frame with a small filled block in its upper left; the block's 0.5
                // radius does not scale with size.
                box(centerX, centerY, 9.0f * s, 7.5f * s, stroke, color);
                rect(
                        centerX - 3.0f * s,
                        centerY - 2.2f * s,
                        3.0f * s,
                        2.4f * s,
                        0.5f,
                        color);
            }
            case I_SEARCH -> {
                ring(centerX - 1.0f * s, centerY - 1.0f * s, 3.2f * s, stroke, color);
                line(
                        centerX + 1.4f * s,
                        centerY + 1.4f * s,
                        centerX + 3.8f * s,
                        centerY + 3.8f * s,
                        stroke,
                        color);
            }
            case I_MODS -> {
                for (int row = -1; row <= 1; row++) {
                    float y = centerY + row * 3.0f * s;
                    line(centerX - 4.5f * s, y, centerX + 4.5f * s, y, stroke, color);
                    // Knob offsets are -1.8 for the top row, 2.0 for the middle and -0.2 for the
                    // bottom, each multiplied by s.
                    float knob = row == 0
                            ? 2.0f
                            : row < 0
                                ? -1.8f
                                : -0.2f;
                    dot(centerX + knob * s, y, 1.4f * s, color);
                }
            }
            case I_PROFILES -> {
                ring(centerX, centerY - 2.2f * s, 2.1f * s, stroke, color);
                line(
                        centerX - 3.8f * s,
                        centerY + 4.0f * s,
                        centerX - 2.2f * s,
                        centerY + 1.4f * s,
                        stroke,
                        color);
                line(
                        centerX - 2.2f * s,
                        centerY + 1.4f * s,
                        centerX + 2.2f * s,
                        centerY + 1.4f * s,
                        stroke,
                        color);
                line(
                        centerX + 2.2f * s,
                        centerY + 1.4f * s,
                        centerX + 3.8f * s,
                        centerY + 4.0f * s,
                        stroke,
                        color);
            }
            case I_KEYBINDS -> {
                box(centerX, centerY, 10.0f * s, 7.0f * s, stroke, color);
                // A 10 by 7 frame with three dots in a row above center and a line below; the dot
                // radius grows with the stroke.
                for (int key = -1; key <= 1; key++) {
                    dot(
                            centerX + key * 2.6f * s,
                            centerY - 1.2f * s,
                            0.6f * s + stroke * 0.25f,
                            color);
                }
                line(
                        centerX - 2.4f * s,
                        centerY + 1.6f * s,
                        centerX + 2.4f * s,
                        centerY + 1.6f * s,
                        stroke,
                        color);
            }
            case I_THEMES -> {
                line(
                        centerX - 3.6f * s,
                        centerY + 3.6f * s,
                        centerX + 2.8f * s,
                        centerY - 2.8f * s,
                        stroke,
                        color);
                line(
                        centerX + 2.0f * s,
                        centerY - 4.2f * s,
                        centerX + 4.2f * s,
                        centerY - 2.0f * s,
                        stroke,
                        color);
                dot(centerX - 3.8f * s, centerY + 3.8f * s, 1.0f * s, color);
            }
            case I_PREFERENCES -> {
                ring(centerX, centerY, 2.0f * s, stroke, color);
                // Eight spokes 45 degrees apart, from radius 3.4 to 4.5 around a ring of radius 2,
                // drawn 1.15 times thicker than the ring.
                for (int spoke = 0; spoke < 8; spoke++) {
                    double angle = Math.PI * spoke / 4.0;
                    float cos = (float) Math.cos(angle);
                    float sin = (float) Math.sin(angle);
                    line(
                            centerX + cos * 3.4f * s,
                            centerY + sin * 3.4f * s,
                            centerX + cos * 4.5f * s,
                            centerY + sin * 4.5f * s,
                            stroke * 1.15f,
                            color);
                }
            }
            // A ring with a dot above center and a short vertical stroke below it.
            case I_CREDITS -> {
                ring(centerX, centerY, 4.4f * s, stroke, color);
                dot(centerX, centerY - 2.0f * s, 0.75f * s, color);
                line(centerX, centerY - 0.2f * s, centerX, centerY + 2.4f * s, stroke, color);
            }
            // A shaft drawn right to left plus two head strokes at the left end; I_FORWARD mirrors
            // it.
            case I_BACK -> {
                line(
                        centerX + 4.0f * s,
                        centerY,
                        centerX - 4.0f * s,
                        centerY,
                        stroke,
                        color);
                line(
                        centerX - 4.0f * s,
                        centerY,
                        centerX - 1.2f * s,
                        centerY - 2.8f * s,
                        stroke,
                        color);
                line(
                        centerX - 4.0f * s,
                        centerY,
                        centerX - 1.2f * s,
                        centerY + 2.8f * s,
                        stroke,
                        color);
            }
            case I_FORWARD -> {
                line(
                        centerX - 4.0f * s,
                        centerY,
                        centerX + 4.0f * s,
                        centerY,
                        stroke,
                        color);
                line(
                        centerX + 4.0f * s,
                        centerY,
                        centerX + 1.2f * s,
                        centerY - 2.8f * s,
                        stroke,
                        color);
                line(
                        centerX + 4.0f * s,
                        centerY,
                        centerX + 1.2f * s,
                        centerY + 2.8f * s,
                        stroke,
                        color);
            }
            // Two diagonals forming an X 6.6 units across at size 1.
            case I_CLOSE -> {
                line(
                        centerX - 3.3f * s,
                        centerY - 3.3f * s,
                        centerX + 3.3f * s,
                        centerY + 3.3f * s,
                        stroke,
                        color);
                line(
                        centerX + 3.3f * s,
                        centerY - 3.3f * s,
                        centerX - 3.3f * s,
                        centerY + 3.3f * s,
                        stroke,
                        color);
            }
            case I_MUSIC -> {
                dot(centerX - 2.2f * s, centerY + 3.0f * s, 1.9f * s, color);
                line(
                        centerX - 0.5f * s,
                        centerY + 3.0f * s,
                        centerX - 0.5f * s,
                        centerY - 4.2f * s,
                        stroke,
                        color);
                line(
                        centerX - 0.5f * s,
                        centerY - 4.2f * s,
                        centerX + 3.4f * s,
                        centerY - 2.6f * s,
                        stroke,
                        color);
            }
            case I_LYRICS -> {
                line(
                        centerX - 4.2f * s,
                        centerY - 3.2f * s,
                        centerX + 4.2f * s,
                        centerY - 3.2f * s,
                        stroke,
                        color);
                line(
                        centerX - 4.2f * s,
                        centerY,
                        centerX + 2.4f * s,
                        centerY,
                        stroke,
                        color);
                line(
                        centerX - 4.2f * s,
                        centerY + 3.2f * s,
                        centerX + 3.4f * s,
                        centerY + 3.2f * s,
                        stroke,
                        color);
            }
            // Two 8.8-unit axes with a two-stroke arrowhead at each of the four ends.
            case I_MOVE -> {
                line(
                        centerX - 4.4f * s,
                        centerY,
                        centerX + 4.4f * s,
                        centerY,
                        stroke,
                        color);
                line(
                        centerX,
                        centerY - 4.4f * s,
                        centerX,
                        centerY + 4.4f * s,
                        stroke,
                        color);
                line(
                        centerX,
                        centerY - 4.4f * s,
                        centerX - 1.6f * s,
                        centerY - 2.8f * s,
                        stroke,
                        color);
                line(
                        centerX,
                        centerY - 4.4f * s,
                        centerX + 1.6f * s,
                        centerY - 2.8f * s,
                        stroke,
                        color);
                line(
                        centerX,
                        centerY + 4.4f * s,
                        centerX - 1.6f * s,
                        centerY + 2.8f * s,
                        stroke,
                        color);
                line(
                        centerX,
                        centerY + 4.4f * s,
                        centerX + 1.6f * s,
                        centerY + 2.8f * s,
                        stroke,
                        color);
                line(
                        centerX - 4.4f * s,
                        centerY,
                        centerX - 2.8f * s,
                        centerY - 1.6f * s,
                        stroke,
                        color);
                line(
                        centerX - 4.4f * s,
                        centerY,
                        centerX - 2.8f * s,
                        centerY + 1.6f * s,
                        stroke,
                        color);
                line(
                        centerX + 4.4f * s,
                        centerY,
                        centerX + 2.8f * s,
                        centerY - 1.6f * s,
                        stroke,
                        color);
                line(
                        centerX + 4.4f * s,
                        centerY,
                        centerX + 2.8f * s,
                        centerY + 1.6f * s,
                        stroke,
                        color);
            }
            // One long diagonal and a shorter crossing stroke near its lower-left end.
            case I_COMBAT -> {
                line(
                        centerX - 3.8f * s,
                        centerY + 3.8f * s,
                        centerX + 3.6f * s,
                        centerY - 3.6f * s,
                        stroke,
                        color);
                line(
                        centerX - 3.6f * s,
                        centerY + 1.2f * s,
                        centerX - 1.2f * s,
                        centerY + 3.6f * s,
                        stroke,
                        color);
            }
            case I_SKIN -> {
                // Shirt outline: sleeves, straight body, hem and a V neckline.
                line(centerX - 1.8f * s, centerY - 4.0f * s, centerX - 4.6f * s, centerY - 2.2f * s, stroke, color);
                line(centerX - 4.6f * s, centerY - 2.2f * s, centerX - 3.2f * s, centerY + 0.2f * s, stroke, color);
                line(centerX + 1.8f * s, centerY - 4.0f * s, centerX + 4.6f * s, centerY - 2.2f * s, stroke, color);
                line(centerX + 4.6f * s, centerY - 2.2f * s, centerX + 3.2f * s, centerY + 0.2f * s, stroke, color);
                line(centerX - 2.6f * s, centerY - 0.6f * s, centerX - 2.6f * s, centerY + 4.2f * s, stroke, color);
                line(centerX + 2.6f * s, centerY - 0.6f * s, centerX + 2.6f * s, centerY + 4.2f * s, stroke, color);
                line(centerX - 2.6f * s, centerY + 4.2f * s, centerX + 2.6f * s, centerY + 4.2f * s, stroke, color);
                line(centerX - 1.8f * s, centerY - 4.0f * s, centerX, centerY - 2.6f * s, stroke, color);
                line(centerX + 1.8f * s, centerY - 4.0f * s, centerX, centerY - 2.6f * s, stroke, color);
            }
            case I_CAPE -> {
                // Cape outline: collar bar, flared sides, hem and two inner folds.
                line(centerX - 2.6f * s, centerY - 4.0f * s, centerX + 2.6f * s, centerY - 4.0f * s, stroke, color);
                line(centerX - 2.6f * s, centerY - 4.0f * s, centerX - 4.0f * s, centerY + 3.8f * s, stroke, color);
                line(centerX + 2.6f * s, centerY - 4.0f * s, centerX + 4.0f * s, centerY + 3.8f * s, stroke, color);
                line(centerX - 4.0f * s, centerY + 3.8f * s, centerX + 4.0f * s, centerY + 3.8f * s, stroke, color);
                line(centerX - 0.8f * s, centerY - 1.0f * s, centerX - 1.3f * s, centerY + 1.6f * s, stroke, color);
                line(centerX + 0.8f * s, centerY - 1.0f * s, centerX + 1.3f * s, centerY + 1.6f * s, stroke, color);
            }
        }
    }

    /**
     * Converts both endpoints and the stroke width to screen units before drawing the segment.
     */
    private void line(
            float x1,
            float y1,
            float x2,
            float y2,
            float stroke,
            int color) {
        PrisafenMenuTheme.segment(
                x(x1), y(y1), x(x2), y(y2), s(stroke), color);
    }

    /**
     * Outline circle; both radius and stroke are scaled.
     */
    private void ring(
            float centerX,
            float centerY,
            float radius,
            float stroke,
            int color) {
        PrisafenMenuTheme.ring(
                x(centerX), y(centerY), s(radius), s(stroke), color);
    }

    private void dot(
            float centerX,
            float centerY,
            float radius,
            int color) {
        PrisafenMenuTheme.circle(
                x(centerX), y(centerY), s(radius), color);
    }

    /**
     * Rectangle outline from four separate segments around the given center; the edges meet at the
     * corners rather than being drawn as one shape.
     */
    private void box(
            float centerX,
            float centerY,
            float width,
            float height,
            float stroke,
            int color) {
        float left = centerX - width / 2.0f;
        float right = centerX + width / 2.0f;
        float top = centerY - height / 2.0f;
        float bottom = centerY + height / 2.0f;
        line(left, top, right, top, stroke, color);
        line(right, top, right, bottom, stroke, color);
        line(right, bottom, left, bottom, stroke, color);
        line(left, bottom, left, top, stroke, color);
    }
}
