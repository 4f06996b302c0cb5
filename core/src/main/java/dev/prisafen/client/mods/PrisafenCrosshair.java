/*
 * Builds and draws a configurable crosshair from a mod's settings, and keeps eight user-drawn
 * pixel designs that are loaded from and saved to a properties file. Each frame, draw asks shape
 * for a cached list of rectangles, and build, inside and outline rebuild that list only when the
 * settings, the dynamic spread or the design version change. paint then colors each rectangle for
 * the current moment. Design edits must be followed by changed or made through replace, so that
 * the version bump forces a rebuild. save does nothing until load has recorded the file.
 */
package dev.prisafen.client.mods;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

final class PrisafenCrosshair {

/* ---------- shapes ------------------------------------------------- */

static final String[] SHAPES = {
    "Cross", "Cross + dot", "Dot", "Square", "T", "X",
    "Circle", "Circle + dot", "Diamond", "Arrow", "Corners", "Drawn"};
/**
 * Index of "Drawn" in SHAPES; build treats this type as a pixel design instead of a geometric
 * test.
 */
private static final int DRAWN = 11;

/* ---------- drawn crosshair design (pixel editor) ------------------ */

static final int SLOTS = 8;
/** Largest design size accepted. */
static final int MAXIMUM = 31;
/**
 * Cell markers in the build grid and in a rect's paint slot; any other nonzero value is a drawn
 * design's own ARGB color.
 */
private static final int MAIN = 1, OUTLINE = 2;

/** A square pixel design for the drawn shape. Only the design itself is
 *  stored; the outline is derived when the shape is built. */
static final class Design {
    /**
     * Side length in pixels; designs read from text are always odd and between 3 and MAXIMUM, so
     * one pixel sits exactly at the center.
     */
    int size;
    /** ARGB colors; a pixel with zero alpha is empty. */
    int[] pixels;

    Design(int size) { this.size = size; this.pixels = new int[size * size]; }

    /**
     * Returns 0 (empty) outside the grid, which lets build sample a design across a larger grid
     * without bounds checks.
     */
    int get(int x, int y) {
        if (x < 0 || y < 0 || x >= size || y >= size) return 0;
        return pixels[y * size + x];
    }

    /**
     * Writes outside the grid are silently dropped.
     */
    void set(int x, int y, int value) {
        if (x >= 0 && y >= 0 && x < size && y < size) pixels[y * size + x] = value;
    }

    /**
     * Copies the old pixels, centered, into a fresh grid. Growing 15 to 21 gives offset 3, adding
     * an empty 3-pixel border. Shrinking gives a negative offset, so the edge pixels land outside
     * and set drops them. Call changed afterwards.
     */
    void resize(int newSize) {
        Design next = new Design(newSize);
        int offset = (newSize - size) / 2;
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) next.set(x + offset, y + offset, get(x, y));
        size = newSize;
        pixels = next.pixels;
    }

    /** Compact run-length code: "ICX1;size;count*color,count*color,...". */
    String code() {
        StringBuilder out = new StringBuilder("ICX1;" + size + ";");
        // Each pass scans forward while pixels match and writes one count*hex run; an empty 3 by 3
        // design gives "ICX1;3;9*0". Colors come out as unsigned hex, which is why read parses
        // them as long.
        for (int i = 0; i < pixels.length;) {
            int j = i;
            while (j < pixels.length && pixels[j] == pixels[i]) j++;
            out.append(j - i).append('*').append(Integer.toHexString(pixels[i])).append(j < pixels.length ? "," : "");
            i = j;
        }
        return out.toString();
    }

    static Design read(String code) {
        try {
            // Null input or input over 20000 characters yields an empty part list, which the
            // length check below rejects.
            String[] p = code == null || code.length() > 20000 ? new String[0] : code.trim().split(";");
            if (p.length != 3 || !p[0].equals("ICX1")) return null;
            int size = Integer.parseInt(p[1]);
            if (size < 3 || size > MAXIMUM || size % 2 == 0) return null;
            Design d = new Design(size);
            int at = 0;
            for (String run : p[2].split(",")) {
                int star = run.indexOf('*');
                int count = Integer.parseInt(run.substring(0, star));
                if (count < 1 || count > d.pixels.length - at) return null;
                // Long.parseLong accepts unsigned hex such as "ff000000", which Integer.parseInt
                // would reject; the cast keeps the low 32 bits as the ARGB value.
                Arrays.fill(d.pixels, at, at + count, (int) Long.parseLong(run.substring(star + 1), 16));
                at += count;
            }
            // The runs must cover exactly size*size pixels; short input or a run without '*' ends
            // in null.
            return at == d.pixels.length ? d : null;
        } catch (RuntimeException ignored) { return null; }
    }
}

/**
 * Live design objects; design hands them out for in-place editing.
 */
private static final Design[] DESIGNS = new Design[SLOTS];
/** Bumps on any design edit so the shape cache rebuilds. */
private static int version;
/**
 * Recorded by load and used by save as its target.
 */
private static File file;

static {
    // Every slot starts as an empty 15-pixel design.
    for (int slot = 0; slot < SLOTS; slot++) {
        DESIGNS[slot] = new Design(15);
        if (slot <= 0) {
            // The first slot starts as a cross so the drawn pick isn't a
            // blank slate.
            for (int i = 2; i < 6; i++) {
                // Arms run 2 to 5 pixels out from the center (7,7), leaving a one-pixel gap; -1 is
                // opaque white in ARGB.
                DESIGNS[0].set(7 - i, 7, -1);
                DESIGNS[0].set(7 + i, 7, -1);
                DESIGNS[0].set(7, 7 - i, -1);
                DESIGNS[0].set(7, 7 + i, -1);
            }
            DESIGNS[0].set(7, 7, 0xFF55B8F5);
        }
    }
}

/**
 * Returns the live design, not a copy; call changed after editing its pixels.
 */
static Design design(int slot) { return DESIGNS[slot]; }

/** Call after editing a slot's pixels in place; rebuilds the shapes. */
static void changed() { version++; }

/** Replace a slot wholesale. */
static void replace(int slot, Design design) { DESIGNS[slot] = design; version++; }

/** Load all eight designs; entries that don't parse keep their defaults. */
static void load(File directory) {
    // The path is stored before the existence check, so a later save creates the file even when
    // none existed.
    file = new File(directory, "prisafen-crosshair.properties");
    if (!file.isFile()) return;
    Properties p = new Properties();
    try (FileInputStream in = new FileInputStream(file)) { p.load(in); }
    catch (Exception ignored) { return; }
    for (int slot = 0; slot < SLOTS; slot++) {
        // A missing key gives null, which read rejects, so the slot keeps its current design.
        Design d = Design.read(p.getProperty("design" + (slot + 1)));
        if (d != null) replace(slot, d);
    }
}

/** Flush all designs through the background saver. */
static void save() {
    if (file == null) return;
    // The properties are filled now, on the caller's thread, so the background task writes this
    // moment's designs even if they are edited before it runs.
    File target = file;
    Properties p = new Properties();
    for (int slot = 0; slot < SLOTS; slot++) p.setProperty("design" + (slot + 1), DESIGNS[slot].code());
    PrisafenMods.SAVER.execute(() -> { try (FileOutputStream out = new FileOutputStream(target)) { p.store(out, "PRISAFEN crosshairs"); } catch (Exception ignored) { } });
}

/* ---------- per-mod shape cache ------------------------------------ */

private static final class Shape {
    /**
     * Settings the rects were built from; shape compares it with a fresh key to decide whether to
     * rebuild.
     */
    int[] key;
    /** Rects in cursor-relative pixels {x0, y0, x1, y1, paint}, where paint is
     *  MAIN, OUTLINE or a drawn ARGB color. */
    List<int[]> rects = new ArrayList<>();
    /** Offset of the crosshair's center within the rect grid. */
    float center;
    /**
     * Half-width of the square grid the shape was built in; every rect lies within ±reach of the
     * origin.
     */
    int reach;
}

private static final Shape[] CACHE = {new Shape(), new Shape()};

private static Shape shape(PrisafenMods.Mod mod, int spread) {
    // Slot 1 serves the ENEMY mod and slot 0 every other mod, so two differently set crosshairs
    // don't overwrite one cache each frame.
    Shape cache = CACHE[mod == PrisafenMods.ENEMY ? 1 : 0];
    // Bit mask of the enabled arms: left 1, right 2, up 4, down 8; inside tests these bits.
    int arms = (mod.on("left") ? 1 : 0) | (mod.on("right") ? 2 : 0)
        | (mod.on("up") ? 4 : 0) | (mod.on("down") ? 8 : 0);
    // The gap includes the current spread, so a whole-pixel spread change triggers a rebuild;
    // version does the same for any design edit.
    int[] key = {mod.get("shape").index(),                                // 0
        mod.get("size").number(), mod.get("height").number(),             // 1-2
        mod.get("gap").number() + spread, mod.get("thick").number(),      // 3-4
        mod.get("dot").number(),                                          // 5
        mod.on("outline") ? mod.get("outlinesize").number() : 0,          // 6
        arms,                                                             // 7
        mod.get("design").index(),                                        // 8
        version,                                                          // 9
        mod.on("tint") ? 1 : 0};                                          // 10
    // Arrays.equals is false against the initial null key, so the first call always builds.
    if (Arrays.equals(key, cache.key)) return cache;
    cache.key = key;
    build(cache, DESIGNS[key[8]], key);
    return cache;
}

private static void build(Shape shape, Design drawn, int[] k) {
    int type = k[0];
    // A height of 0 reuses the length, and a dot size of 0 reuses the thickness.
    int len = k[1], height = k[2] == 0 ? len : k[2];
    int gap = k[3];
    int thick = k[4];
    int outline = k[6];
    int arms = k[7];
    int dotSize = k[5] == 0 ? thick : k[5];
    boolean custom = type == DRAWN;
    // Drawn designs center on a pixel; primitive shapes center on their
    // line thickness.
    int d0 = -(thick / 2);
    int d1 = d0 + thick;
    float trueCenter = custom ? 0.5f : (d0 + d1) / 2f;
    shape.center = trueCenter;
    // The reach covers the whole shape plus its outline and a spare pixel.
    int reach = shape.reach = 1 + outline + (custom ? drawn.size / 2
        : Math.max(Math.max(len, height) + gap + thick, dotSize));
    int n = 2 * reach + 1;
    int[] grid = new int[n * n];
    float armLen = len + gap + thick / 2f;
    for (int y = 0; y < n; y++) {
        for (int x = 0; x < n; x++) {
            // Cell centers measured from the true center; the distance-based shapes in inside use
            // these.
            float px = x - reach + 0.5f - trueCenter;
            float py = y - reach + 0.5f - trueCenter;
            int color = 0;
            if (custom) {
                // With tint every drawn pixel takes the mod's color (MAIN);
                // otherwise it keeps its own color.
                int cell = drawn.get(x - reach + drawn.size / 2, y - reach + drawn.size / 2);
                color = cell >>> 24 == 0 ? 0 : k[10] == 1 ? MAIN : cell;
            } else {
                boolean mainline = inside(type, x - reach, y - reach, px, py,
                    d0, d1, len, height, gap, thick, dotSize, armLen, arms);
                if (mainline) color = MAIN;
            }
            grid[y * n + x] = color;
        }
    }
    if (outline > 0) {
        // Only empty cells take the outline mark, so the outline never covers the shape itself.
        int[] fill = outline(grid, n, outline);
        for (int i = 0; i < grid.length; i++) if (grid[i] == 0 && fill[i] == 1) grid[i] = OUTLINE;
    }
    // Merge equal cells into rectangles: far fewer rects to draw.
    shape.rects.clear();
    // Greedy merge: take the run of equal cells to the right, then grow it downward while each
    // whole row matches. Those cells are cleared so they aren't emitted again, and the rect keeps
    // half-open bounds relative to the origin.
    for (int y = 0; y < n; y++) {
        for (int x = 0; x < n; x++) {
            int color = grid[y * n + x];
            if (color == 0) continue;
            int end = x;
            while (end < n && grid[y * n + end] == color) end++;
            int endY = y + 1;
            while (endY < n && same(grid, n, endY, x, end, color)) endY++;
            for (int fillY = y; fillY < endY; fillY++) Arrays.fill(grid, fillY * n + x, fillY * n + end, 0);
            shape.rects.add(new int[] {x - reach, y - reach, end - reach, endY - reach, color});
        }
    }
}

private static boolean same(int[] grid, int n, int y, int from, int to, int color) {
    for (int x = from; x < to; x++) if (grid[y * n + x] != color) return false;
    return true;
}

/**
 * px and py are integer cell coordinates for the line-based shapes; dx and dy are offsets from the
 * true center for the distance-based ones.
 */
private static boolean inside(int type, int px, int py, float dx, float dy, int d0, int d1,
                              int len, int height, int gap, int thick, int dotSize,
                              float armLen, int arms) {
    float adx = Math.abs(dx), ady = Math.abs(dy);
    float cheb = Math.max(adx, ady);
    // Square dot by Chebyshev distance. With dotSize 2 and center 0, cells -1 and 0 sit 0.5 away
    // (inside) and cell 1 sits 1.5 away (outside), giving a 2 by 2 dot.
    if ((type == 1 || type == 2 || type == 7) && cheb < dotSize / 2f + 0.01f) return true;

    switch (type) {
        case 0: // cross
        case 1: // cross + dot
        case 4: { // T
            // Horizontal arms use the line's rows. With d0 -1, gap 2 and len 5, the left arm
            // covers cells -8 to -4.
            if (py >= d0 && py < d1) {
                if ((arms & 1) != 0 && px >= d0 - gap - len && px < d0 - gap) return true;
                if ((arms & 2) != 0 && px >= d1 + gap && px < d1 + gap + len) return true;
            }
            if (px >= d0 && px < d1) {
                if ((arms & 8) != 0 && py >= d1 + gap && py < d1 + gap + height) return true;
                // The T shape skips the up arm even when bit 4 is set.
                if (type != 4 && (arms & 4) != 0 && py >= d0 - gap - height && py < d0 - gap) return true;
            }
            return false;
        }
        case 2: return false; // plain dot: handled by the chebyshev branch above
        case 3: return cheb < armLen && cheb > armLen - thick; // square outline
        case 5: { // X: only the enabled arms
            // Cells within 0.75 thick of the diagonals and between gap and gap + len out form the
            // X. Each diagonal is then gated by an arm bit: up-left 1, down-right 2, up-right 4,
            // down-left 8.
            if (Math.abs(adx - ady) >= thick * .75f || cheb <= gap || cheb > gap + len) return false;
            int corner = dx < 0 ? (dy < 0 ? 1 : 8) : (dy < 0 ? 4 : 2);
            return (arms & corner) != 0;
        }
        case 6:
        case 7: {
            // Ring of width thick whose outer radius is armLen, which is len + gap + thick/2.
            double d = Math.sqrt(dx * dx + dy * dy);
            return d < armLen && d >= armLen - thick;
        }
        case 8: { // diamond
            // The same ring measured by Manhattan distance, which gives a diamond.
            return adx + ady < armLen && adx + ady >= armLen - thick;
        }
        // A band 0.75 thick wide around dy = gap + |dx|. Its tip sits gap below the center, and
        // its sides slope outward and downward for len pixels.
        case 9: return adx <= len && Math.abs(dy - gap - adx) < thick * .75f; // arrow
        case 10: // corners
            // The square's ring, kept only where both offsets exceed 45% of armLen, which leaves
            // the four corners.
            return cheb < armLen && cheb > armLen - thick
                && Math.min(adx, ady) > armLen * .45f;
        default: return false;
    }
}

/**
 * Marks every cell within Chebyshev distance thick of a filled cell, clipped to the grid.
 */
private static int[] outline(int[] grid, int n, int thick) {
    int[] out = new int[grid.length];
    for (int y = 0; y < n; y++)
        for (int x = 0; x < n; x++) {
            if (grid[y * n + x] == 0) continue;
            for (int dy = -thick; dy <= thick; dy++)
                for (int dx = -thick; dx <= thick; dx++) {
                    int nx = x + dx, ny = y + dy;
                    if (nx >= 0 && ny >= 0 && nx < n && ny < n) out[ny * n + nx] = 1;
                }
        }
    return out;
}

private static int faded(int color, float factor) {
    // Scales only the alpha channel; factor 0.5 turns alpha 255 into 128.
    int alpha = Math.round((color >>> 24) * factor);
    return (alpha << 24) | (color & 0xFFFFFF);
}

/**
 * Blends red, green and blue linearly, with t 0 giving from and t 1 giving to; the result is
 * always opaque, whatever the inputs' alpha.
 */
private static int mixed(int from, int to, float t) {
    int out = 0xFF000000;
    for (int shift = 0; shift <= 16; shift += 8) {
        int a = (from >> shift) & 0xFF, b = (to >> shift) & 0xFF;
        out |= (Math.round(a + (b - a) * t)) << shift;
    }
    return out;
}

/* ---------- color + dynamics --------------------------------------- */

private static int paint(PrisafenMods.Mod mod, int[] rect, float trueCenter, int[] teams, int count) {
    float opacity = mod.get("opacity").decimal() / 100f;
    // Outline rects use their own color and opacity and ignore alert colors and color modes.
    int role = rect[4];
    if (role == OUTLINE) return faded(mod.get("outlinecolor").color(),
        mod.get("outlineopacity").decimal() / 100f);
    if (count > 0) { // alert colors: picked by the side the rect sits on
        float mx = (rect[0] + rect[2]) / 2f - trueCenter, my = (rect[1] + rect[3]) / 2f - trueCenter;
        // The side comes from the rect's center: 0 left, 1 right, 2 below, 3 above, with ties
        // going to left or right. With count 2 the sides wrap, so below shares teams[0] with left.
        int quadrant = Math.abs(mx) >= Math.abs(my) ? (mx <= 0 ? 0 : 1) : (my > 0 ? 2 : 3);
        return faded(teams[quadrant % count], opacity);
    }
    if (role != MAIN) return faded(role, opacity); // drawn designs paint their own colors
    int base = mod.get("color").color();
    long now = System.currentTimeMillis();
    // Seconds within the current hour, scaled by speed percent; at speed 100, t grows by one each
    // second.
    double t = (now % 3_600_000L) / 1000.0 * mod.get("speed").decimal() / 100.0;
    return switch (mod.get("mode").index()) {
        // Pulse: the mix factor rises from 0 to 1 over t 0 to 1 and falls back by t 2.
        case 1 -> faded(mixed(base, mod.get("second").color(),
            (float) (0.5 - 0.5 * Math.cos(t * Math.PI))), opacity);
        // The hue completes one cycle every 4 units of t.
        case 2 -> faded(0xFF000000 | Color.HSBtoRGB((float) ((t * .25) % 1), .75f, 1f), opacity);
        case 3 -> {
            // hue drifts with time and the rect's position
            int index = rect[0] + rect[1];
            yield faded(0xFF000000 | Color.HSBtoRGB((float) ((index * .03 + (t * .25)) % 1), .75f, 1f), opacity);
        }
        // Health over 20, clamped to 0..1, blends from the first color at 0 health to the second
        // at 20.
        case 4 -> faded(mixed(0xFFEF4B4B, 0xFF3DDC84,
            Math.max(0f, Math.min(1f, PrisafenHud.data().health / 20f))), opacity);
        default -> faded(base, opacity);
    };
}

/* ---------- spread (dynamic) --------------------------------------- */

private static float spreadNow;
private static long spreadAt;

private static int spread(PrisafenMods.Mod mod) {
    int mode = mod.get("dynamic").index();
    PrisafenHud.Data data = PrisafenHud.data();
    float target = 0f;
    // Target spread factor: 1 in the air, 0.6 on the ground with a movement key held, and 0
    // otherwise. Attack modes take the larger of the missing attack strength and a full spike for
    // 120 ms after a swing.
    if (mode == 1 || mode == 3) // movement
        target = !data.onGround ? 1f
            : data.forward || data.left || data.back || data.right ? .6f : 0f;
    if (mode == 2 || mode == 3) // attacks: cooldown and recent swings
        target = Math.max(target, Math.max(1f - data.strength,
            System.currentTimeMillis() - PrisafenHud.lastSwing() < 120 ? 1f : 0f));
    target *= mod.get("spread").decimal();
    long now = System.nanoTime();
    // Frame time is capped at 0.1 s so a long pause doesn't jump. Each call closes 1 - exp(-16 dt)
    // of the distance, about 23% at 16 ms.
    float dt = Math.min(.1f, (now - spreadAt) / 1_000_000_000f);
    spreadNow += (target - spreadNow) * (1f - (float) Math.exp(-dt * 16f));
    spreadAt = now;
    // Smoothing still runs in mode 0, but its result is dropped there, so the gap stays as set.
    return mode == 0 ? 0 : Math.round(spreadNow);
}

/* ---------- draw ---------------------------------------------------- */

static void draw(PrisafenHud.Canvas c, int sw, int sh, PrisafenMods.Mod mod, int[] teams, int count, double guiScale) {
    PrisafenMods.Mod main = PrisafenMods.CROSSHAIR;
    // The main crosshair mod's enabled flag decides whether hide-on-use, spread, hit marks and the
    // cooldown bar apply, even when another mod's shape is drawn.
    boolean own = main.enabled;
    if (own && main.on("hideuse") && PrisafenHud.data().use) return;
    Shape shape = shape(mod, own ? spread(main) : 0);
    float zoom = mod.get("scale").decimal() / 100f;
    float exactX = sw / 2f + mod.get("x").decimal();
    float exactY = sh / 2f + mod.get("y").decimal();
    // Snap the scaled shape's origin to whole screen pixels, measured from
    // where its center actually lies (shape.center).
    float cx = (float) (Math.round((exactX - shape.center * zoom) * guiScale) / guiScale);
    float cy = (float) (Math.round((exactY - shape.center * zoom) * guiScale) / guiScale);
    c.begin(cx, cy, zoom);
    for (int i = 0; i < shape.rects.size(); i++) {
        int[] rect = shape.rects.get(i);
        c.rect(rect[0], rect[1], rect[2], rect[3], paint(mod, rect, shape.center, teams, count));
    }
    c.end();
    if (!own) return; // enemy marks carry neither hit marks nor cooldowns

    // Hit marks: four diagonal ticks that move outward and fade over 300 ms.
    long since = System.currentTimeMillis() - PrisafenHud.lastHit();
    // The since >= 0 test skips a hit time that lies in the future.
    if (main.on("hit") && since >= 0 && since < 300) {
        int color = faded(main.get("hitcolor").color(), 1f - since / 300f);
        // The four ticks start 4 to 7 pixels out along each diagonal and move one pixel outward
        // every 100 ms, reaching 6 to 9 just before they vanish.
        int from = 4 + (int) (since / 100), to = from + 4;
        c.begin(Math.round(exactX), Math.round(exactY), 1f); // hit FX at natural scale
        for (int i = from; i < to; i++) {
            c.rect(i, i, i + 1, i + 1, color);
            c.rect(-i - 1, i, -i, i + 1, color);
            c.rect(i, -i - 1, i + 1, -i, color);
            c.rect(-i - 1, -i - 1, -i, -i, color);
        }
        c.end();
    }
    // Attack cooldown bar while the attack strength is below full.
    int sweep = main.get("cooldown").index();
    float s = PrisafenHud.data().strength;
    if (sweep > 0 && s < 1f) {
        int cd = main.get("barcolor").color();
        int off = Math.round(shape.reach * zoom) + 4; // just past the (scaled) shape
        // Fill length of 0 to 16 pixels inside an 18-pixel dark frame; strength 0.5 fills 8.
        int n = Math.round(16f * Math.max(0f, s));
        c.begin(Math.round(exactX), Math.round(exactY), 1f);
        if (sweep == 1) { // horizontal bar under the shape
            c.rect(-9, off - 1, 9, off + 3, 0x90000000);
            c.rect(-8, off, -8 + n, off + 2, cd);
        } else { // vertical bar to its right: fills upward
            c.rect(off - 1, -9, off + 3, 9, 0x90000000);
            c.rect(off, 8 - n, off + 2, 8, cd);
        }
        c.end();
    }
}

/** Live preview rects for the stage, color and scale exactly as in-game
 *  (via the Painter callback). */
static void preview(PrisafenMods.Mod mod, float cell, float ceiling, Painter p) {
    Shape shape = shape(mod, 0);
    // Shrink to fit the room offered.
    float scale = Math.min(cell * mod.get("scale").decimal() / 100f, ceiling / 2f
        / Math.max(1, shape.reach));
    for (int i = 0; i < shape.rects.size(); i++) {
        int[] rect = shape.rects.get(i);
        // Coordinates are relative to the shape's true center, and paint gets no alert colors, so
        // only the mod's own coloring shows.
        p.rect((rect[0] - shape.center) * scale, (rect[1] - shape.center) * scale,
            (rect[2] - shape.center) * scale, (rect[3] - shape.center) * scale,
            paint(mod, rect, shape.center, null, 0));
    }
}

/** Callback the preview's rects go through, so the preview never needs
 *  the game window's coordinate space. */
interface Painter { void rect(float x0, float y0, float x1, float y1, int color); }

private PrisafenCrosshair() { }
}
