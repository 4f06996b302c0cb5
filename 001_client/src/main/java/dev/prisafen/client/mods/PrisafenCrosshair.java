/*
 * Builds, caches and draws a configurable crosshair, and stores eight hand-drawn pixel designs in
 * a properties file. A mod's settings are packed into an integer key. When the key changes, build
 * rasterises the shape into a cell grid, optionally grows an outline, and merges equal cells into
 * rectangles kept in a Shape. draw and preview colour those rectangles every frame through paint,
 * so animated colours need no rebuild. Design edits must bump version through changed or replace,
 * otherwise cached shapes keep the old pixels.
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
    /**
     * These positions are the indices that inside switches on, so the order must stay fixed, and
     * Drawn must stay at index DRAWN.
     */
    static final String[] SHAPES = {"Cross", "Cross + dot", "Dot", "Square", "T", "X", "Circle", "Circle + dot",
            "Diamond", "Arrow", "Corners", "Drawn"};
    private static final int DRAWN = 11;
    static final int SLOTS = 8;
    static final int MAXIMUM = 31;
    /**
     * MAIN and OUTLINE are cell markers that paint maps to the mod colour and the outline colour.
     * Drawn designs put their own ARGB values into the same cells.
     */
    private static final int MAIN = 1;
    private static final int OUTLINE = 2;
    /**
     * Square grid of ARGB pixels stored row by row, where 0 is empty. Out-of-range reads return 0
     * and out-of-range writes are ignored.
     */
    static final class Design {
        int size;
        int[] pixels;
        Design(int size) {
            this.size = size;
            pixels = new int[size * size];
        }
        int get(int x, int y) {
            return x >= 0 && y >= 0 && x < size && y < size ? pixels[y * size + x] : 0;
        }
        void set(int x, int y, int color) {
            if (x >= 0 && y >= 0 && x < size && y < size) {
                pixels[y * size + x] = color;
            }
        }
        void resize(int next) {
            Design result = new Design(next);
            // The offset keeps content centred: growing 15 to 21 shifts every pixel by 3, and
            // shrinking shifts by -3 so that set drops pixels falling off the edge.
            int move = (next - size) / 2;
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    result.set(x + move, y + move, get(x, y));
                }
            }
            size = next;
            pixels = result.pixels;
        }
        /**
         * Run-length text: ICX1, the size, then comma-separated count*hex runs. A blank 15 grid
         * becomes ICX1;15;225*0, and negative colours print as unsigned hex such as ffffffff.
         */
        String code() {
            StringBuilder result = new StringBuilder("ICX1;" + size + ";");
            for (int index = 0; index < pixels.length;) {
                int end = index;
                while (end < pixels.length && pixels[end] == pixels[index]) {
                    end++;
                }
                result.append(end - index).append('*').append(Integer.toHexString(pixels[index]))
                        .append(end < pixels.length ? "," : "");
                index = end;
            }
            return result.toString();
        }
        static Design read(String code) {
            try {
                String[] parts = code == null || code.length() > 20000 ? new String[0] : code.trim().split(";");
                if (parts.length != 3 || !parts[0].equals("ICX1")) {
                    return null;
                }
                int size = Integer.parseInt(parts[1]);
                // Only odd sizes from 3 to MAXIMUM pass, so every design has a middle pixel for
                // build to centre on.
                if (size < 3 || size > MAXIMUM || size % 2 == 0) {
                    return null;
                }
                Design result = new Design(size);
                int at = 0;
                for (String run : parts[2].split(",")) {
                    // A run without a star makes substring throw, and the catch below turns that
                    // into null.
                    int star = run.indexOf('*');
                    int count = Integer.parseInt(run.substring(0, star));
                    if (count < 1 || count > result.pixels.length - at) {
                        return null;
                    }
                    // The value is parsed as a long and then cast, because ffffffff exceeds what
                    // Integer.parseInt accepts.
                    Arrays.fill(result.pixels, at, at + count, (int) Long.parseLong(run.substring(star + 1), 16));
                    at += count;
                }
                return at == result.pixels.length ? result : null;
            } catch (RuntimeException ignored) {
                return null;
            }
        }
    }
    private static final Design[] DESIGNS = new Design[SLOTS];
    /**
     * Part of every shape key, so bumping it forces cached shapes to rebuild from the current
     * designs.
     */
    private static int version;
    /**
     * load sets this even when the file is absent, which gives save a destination. save does
     * nothing before load.
     */
    private static File file;
    /**
     * One cached Shape serves the ENEMY mod and one serves every other mod.
     */
    private static final Shape[] CACHE;
    private static float spreadNow;
    private static long spreadAt;
    static {
        for (int slot = 0; slot < SLOTS; slot++) {
            DESIGNS[slot] = new Design(15);
            if (slot > 0) {
                continue;
            }
            // Default first design: a white cross with a gap around a colored center pixel.
            for (int step = 2; step < 6; step++) {
                DESIGNS[0].set(7 - step, 7, -1);
                DESIGNS[0].set(7 + step, 7, -1);
                DESIGNS[0].set(7, 7 - step, -1);
                DESIGNS[0].set(7, 7 + step, -1);
            }
            DESIGNS[0].set(7, 7, 0xFF55B8F5);
        }
        CACHE = new Shape[]{new Shape(), new Shape()};
    }
    static Design design(int slot) {
        return DESIGNS[slot];
    }
    static void changed() {
        version++;
    }
    static void replace(int slot, Design design) {
        DESIGNS[slot] = design;
        version++;
    }
    static void load(File directory) {
        file = new File(directory, "prisafen-crosshair.properties");
        if (!file.isFile()) {
            return;
        }
        Properties values = new Properties();
        try (FileInputStream input = new FileInputStream(file)) {
            values.load(input);
        } catch (Exception ignored) {
            return;
        }
        // A missing or malformed entry leaves that slot's current design in place.
        for (int slot = 0; slot < SLOTS; slot++) {
            Design read = Design.read(values.getProperty("design" + (slot + 1)));
            if (read != null) {
                replace(slot, read);
            }
        }
    }
    static void save() {
        if (file == null) {
            return;
        }
        // The path and all codes are captured before the task is queued, so the write stores a
        // fixed snapshot.
        File target = file;
        Properties values = new Properties();
        for (int slot = 0; slot < SLOTS; slot++) {
            values.setProperty("design" + (slot + 1), DESIGNS[slot].code());
        }
        PrisafenMods.SAVER.execute(() -> {
            try (FileOutputStream output = new FileOutputStream(target)) {
                values.store(output, "PRISAFEN crosshairs");
            } catch (Exception ignored) {
            }
        });
    }
    /**
     * rects hold {left, top, right, bottom, paint} in cells around the grid centre. center is the
     * visual middle's offset within the centre cell, and reach is the grid's half width.
     */
    private static final class Shape {
        int[] key;
        List<int[]> rects = new ArrayList<>();
        float center;
        int reach;
    }
    interface Painter {
        void rect(float left, float top, float right, float bottom, int color);
    }
    private static Shape shape(PrisafenMods.Mod mod, int spread) {
        Shape cached = CACHE[mod == PrisafenMods.ENEMY ? 1 : 0];
        // Arm bits are left 1, right 2, up 4 and down 8. The X shape reuses them for its
        // diagonals.
        int arms = (mod.on("left") ? 1 : 0) | (mod.on("right") ? 2 : 0) | (mod.on("up") ? 4 : 0)
                | (mod.on("down") ? 8 : 0);
        // build reads these entries back by position. The current spread is added to the gap, so
        // each whole-cell change of spread causes one rebuild.
        int[] key = {mod.get("shape").index(), mod.get("size").number(), mod.get("height").number(),
                mod.get("gap").number() + spread, mod.get("thick").number(), mod.get("dot").number(),
                mod.on("outline") ? mod.get("outlinesize").number() : 0, arms, mod.get("design").index(), version,
                mod.on("tint") ? 1 : 0};
        if (!Arrays.equals(key, cached.key)) {
            cached.key = key;
            build(cached, DESIGNS[key[8]], key);
        }
        return cached;
    }
    private static void build(Shape target, Design design, int[] key) {
        int shape = key[0];
        int length = key[1];
        // A height or dot of 0 means reuse length or thickness.
        int height = key[2] == 0 ? length : key[2];
        int gap = key[3];
        int thick = key[4];
        int outline = key[6];
        int arms = key[7];
        int dot = key[5] == 0 ? thick : key[5];
        boolean drawn = shape == DRAWN;
        // The bar covers cells low to high - 1. Thickness 3 gives cells -1 to 1 with center 0.5,
        // inside cell 0. Thickness 2 gives cells -1 and 0 with center 0, on their shared edge.
        int low = -(thick / 2);
        int high = low + thick;
        float center = target.center = drawn ? 0.5F : (low + high) / 2F;
        // reach leaves room for the farthest arm or dot, the outline and one spare cell. For
        // example, length 5, gap 2, thickness 2 and outline 1 give reach 11 and a 23-cell grid.
        int reach = target.reach = (drawn ? design.size / 2 : Math.max(Math.max(length, height) + gap + thick, dot))
                + outline + 1;
        int wide = reach * 2 + 1;
        int[] cells = new int[wide * wide];
        float outer = length + gap + thick / 2F;
        for (int row = 0; row < wide; row++) {
            for (int column = 0; column < wide; column++) {
                int x = column - reach;
                int y = row - reach;
                int paint = 0;
                if (drawn) {
                    // Drawn designs are centered on their middle pixel.
                    int pixel = design.get(x + design.size / 2, y + design.size / 2);
                    // Transparent pixels stay empty. With tint on, visible pixels become MAIN and
                    // take the mod colour; otherwise they keep their own ARGB.
                    paint = pixel >>> 24 == 0 ? 0 : key[10] == 1 ? MAIN : pixel;
                } else if (inside(shape, x, y, x + 0.5F - center, y + 0.5F - center, low, high, length, height, gap,
                        thick, dot, outer, arms)) {
                    paint = MAIN;
                }
                cells[row * wide + column] = paint;
            }
        }
        if (outline > 0) {
            outline(cells, wide, outline);
        }
        target.rects.clear();
        for (int row = 0; row < wide; row++) {
            for (int column = 0; column < wide; column++) {
                int paint = cells[row * wide + column];
                if (paint == 0) {
                    continue;
                }
                // Greedy merge: the scan extends right over equal cells, then down while the whole
                // span matches. It clears the covered cells so later scans skip them, which turns
                // a 2 by 5 arm into one rectangle.
                int right = column;
                while (right < wide && cells[row * wide + right] == paint) {
                    right++;
                }
                int bottom = row + 1;
                while (bottom < wide && same(cells, wide, bottom, column, right, paint)) {
                    bottom++;
                }
                for (int clear = row; clear < bottom; clear++) {
                    Arrays.fill(cells, clear * wide + column, clear * wide + right, 0);
                }
                target.rects.add(new int[]{column - reach, row - reach, right - reach, bottom - reach, paint});
            }
        }
    }
    private static boolean same(int[] cells, int wide, int row, int from, int to, int paint) {
        for (int column = from; column < to; column++) {
            if (cells[row * wide + column] != paint) {
                return false;
            }
        }
        return true;
    }
    private static boolean inside(int shape, int x, int y, float dx, float dy, int low, int high, int length, int height,
            int gap, int thick, int dot, float outer, int arms) {
        // dx and dy are measured from the visual centre. far is the Chebyshev distance behind the
        // square dots and square rings.
        float ax = Math.abs(dx);
        float ay = Math.abs(dy);
        float far = Math.max(ax, ay);
        // The 0.01 counts a cell whose distance equals exactly half the dot as inside.
        if ((shape == 1 || shape == 2 || shape == 7) && far < dot / 2F + 0.01F) {
            return true;
        }
        switch (shape) {
            case 0, 1, 4:
                // With thickness 2 (low -1, high 1), gap 2 and length 5, the left arm spans x -8
                // to -4 and the right arm spans x 3 to 7.
                if (y >= low && y < high) {
                    if ((arms & 1) != 0 && x >= low - gap - length && x < low - gap) {
                        return true;
                    }
                    if ((arms & 2) != 0 && x >= high + gap && x < high + gap + length) {
                        return true;
                    }
                }
                if (x >= low && x < high) {
                    if ((arms & 8) != 0 && y >= high + gap && y < high + gap + height) {
                        return true;
                    }
                    // Screen y grows downward, so bit 8 is the lower arm, sized by height. The T
                    // shape omits the upper arm.
                    return shape != 4 && (arms & 4) != 0 && y >= low - gap - height && y < low - gap;
                }
                return false;
            case 3:
                return far < outer && far > outer - thick;
            case 7, 6:
                double distance = Math.sqrt(dx * dx + dy * dy);
                return distance < outer && distance >= outer - thick;
            case 8:
                return ax + ay < outer && ax + ay >= outer - thick;
            case 9:
                // Cells near the line dy = gap + |dx| form a chevron whose tip sits gap cells
                // below the centre and which extends length cells to each side.
                return ax <= length && Math.abs(dy - gap - ax) < thick * 0.75F;
            case 5:
                if (Math.abs(ax - ay) >= thick * 0.75F || far <= gap || far > gap + length) {
                    return false;
                }
                // The diagonals map to up-left 1, down-right 2, up-right 4 and down-left 8.
                int corner = dx < 0 ? dy < 0 ? 1 : 8 : dy < 0 ? 4 : 2;
                return (arms & corner) != 0;
            case 10:
                // Keeps only square-ring cells where both offsets exceed 45 percent of outer,
                // which leaves the four corners.
                return far < outer && far > outer - thick && Math.min(ax, ay) > outer * 0.45F;
            default:
                return false;
        }
    }
    /**
     * Two passes grow the shape into a square of radius grow. The first marks cells within grow
     * columns of a filled cell, with column bounds clamped so marks never wrap into another row.
     * The second sets empty cells within grow rows of a mark to OUTLINE.
     */
    private static void outline(int[] cells, int wide, int grow) {
        boolean[] rows = new boolean[cells.length];
        for (int index = 0; index < cells.length; index++) {
            if (cells[index] == 0) {
                continue;
            }
            int column = index % wide;
            for (int move = Math.max(-grow, -column); move <= Math.min(grow, wide - 1 - column); move++) {
                rows[index + move] = true;
            }
        }
        for (int index = 0; index < cells.length; index++) {
            if (!rows[index]) {
                continue;
            }
            int row = index / wide;
            for (int move = Math.max(-grow, -row); move <= Math.min(grow, wide - 1 - row); move++) {
                if (cells[index + move * wide] == 0) {
                    cells[index + move * wide] = OUTLINE;
                }
            }
        }
    }
    private static int faded(int color, float amount) {
        // Only alpha is scaled: 0xFF55B8F5 at 0.5 keeps its RGB and gets alpha 128.
        return Math.round((color >>> 24) * amount) << 24 | color & 0xFFFFFF;
    }
    private static int mixed(int from, int to, float amount) {
        // Blends each RGB byte and returns an opaque colour; halfway from 0x00 to 0xFF gives 128.
        int result = 0xFF000000;
        for (int shift = 0; shift <= 16; shift += 8) {
            int first = (from >> shift) & 255;
            int second = (to >> shift) & 255;
            result |= Math.round(first + (second - first) * amount) << shift;
        }
        return result;
    }
    private static int paint(PrisafenMods.Mod mod, int[] rect, float center, int[] alerts, int alertCount) {
        float opacity = mod.get("opacity").decimal() / 100F;
        if (rect[4] == OUTLINE) {
            return faded(mod.get("outlinecolor").color(), mod.get("outlineopacity").decimal() / 100F);
        }
        if (alertCount > 0) {
            float x = (rect[0] + rect[2]) / 2F - center;
            float y = (rect[1] + rect[3]) / 2F - center;
            // The rectangle's midpoint picks a side: 0 left, 1 right, 2 below, 3 above, with
            // horizontal winning ties. The modulo repeats colours when fewer than four alerts are
            // given.
            int side = Math.abs(x) >= Math.abs(y) ? x <= 0 ? 0 : 1 : y > 0 ? 2 : 3;
            return faded(alerts[side % alertCount], opacity);
        }
        if (rect[4] != MAIN) {
            return faded(rect[4], opacity);
        }
        int color = mod.get("color").color();
        // Seconds scaled by speed percent, wrapped every hour. At speed 100, mode 1 pulses once
        // every 2 seconds and mode 2 cycles its hue every 4.
        double time = System.currentTimeMillis() % 3600000L / 1000.0 * mod.get("speed").decimal() / 100.0;
        switch (mod.get("mode").index()) {
            case 1:
                return faded(mixed(color, mod.get("second").color(),
                        (float) (0.5 - 0.5 * Math.cos(time * Math.PI))), opacity);
            case 2:
                return faded(0xFF000000 | Color.HSBtoRGB((float) (time * 0.25 % 1), 0.75F, 1), opacity);
            case 3:
                return faded(0xFF000000
                        | Color.HSBtoRGB((float) (((rect[0] + rect[1]) * 0.03 + time * 0.25) % 1), 0.75F, 1), opacity);
            case 4:
                return faded(mixed(0xFFEF4B4B, 0xFF3DDC84,
                        Math.max(0, Math.min(1, PrisafenHud.data().health / 20F))), opacity);
            default:
                return faded(color, opacity);
        }
    }
    private static int spread(PrisafenMods.Mod mod) {
        int kind = mod.get("dynamic").index();
        PrisafenHud.Data data = PrisafenHud.data();
        float target = 0;
        if (kind == 1 || kind == 3) {
            // Movement spread is 1 in the air and 0.6 while a movement key is held on the ground.
            target = !data.onGround ? 1 : data.forward || data.left || data.back || data.right ? 0.6F : 0;
        }
        if (kind == 2 || kind == 3) {
            // Attack spread follows the missing strength, or is 1 for 120 ms after a swing. Mode 3
            // takes the larger of the two.
            target = Math.max(target, Math.max(1 - data.strength, System.currentTimeMillis()
                    - PrisafenHud.lastSwing() < 120 ? 1 : 0));
        }
        target *= mod.get("spread").decimal();
        long now = System.nanoTime();
        // The value moves toward the target exponentially at rate 16 per second, closing about 23
        // percent of the gap per frame at 60 frames a second. The 0.1 s cap limits one step to
        // about 80 percent.
        spreadNow += (target - spreadNow)
                * (1 - (float) Math.exp(-Math.min(0.1F, (now - spreadAt) / 1_000_000_000F) * 16));
        spreadAt = now;
        return kind == 0 ? 0 : Math.round(spreadNow);
    }
    static void draw(PrisafenHud.Canvas canvas, int width, int height, PrisafenMods.Mod mod, int[] alerts, int alertCount,
            double guiScale) {
        PrisafenMods.Mod main = PrisafenMods.CROSSHAIR;
        // Spread, hiding while using, the hit marker and the cooldown bar come from CROSSHAIR's
        // settings even when mod is another mod.
        boolean own = main.enabled;
        if (own && main.on("hideuse") && PrisafenHud.data().use) {
            return;
        }
        Shape shape = shape(mod, own ? spread(main) : 0);
        float scale = mod.get("scale").decimal() / 100F;
        float x = width / 2F + mod.get("x").decimal();
        float y = height / 2F + mod.get("y").decimal();
        // Snaps the origin to physical pixels: with guiScale 2, 213.4 becomes 426.8, rounds to 427
        // and ends up at 213.5.
        canvas.begin((float) (Math.round((x - shape.center * scale) * guiScale) / guiScale),
                (float) (Math.round((y - shape.center * scale) * guiScale) / guiScale), scale);
        for (int index = 0; index < shape.rects.size(); index++) {
            int[] rect = shape.rects.get(index);
            canvas.rect(rect[0], rect[1], rect[2], rect[3], paint(mod, rect, shape.center, alerts, alertCount));
        }
        canvas.end();
        if (!own) {
            return;
        }
        long hit = System.currentTimeMillis() - PrisafenHud.lastHit();
        // The marker fades over 300 ms. It starts 4 pixels out on each diagonal, draws four
        // pixels, and moves out one pixel per 100 ms.
        if (main.on("hit") && hit >= 0 && hit < 300) {
            int color = faded(main.get("hitcolor").color(), 1 - hit / 300F);
            int from = 4 + (int) (hit / 100);
            canvas.begin(Math.round(x), Math.round(y), 1);
            for (int step = from; step < from + 4; step++) {
                canvas.rect(step, step, step + 1, step + 1, color);
                canvas.rect(-step - 1, step, -step, step + 1, color);
                canvas.rect(step, -step - 1, step + 1, -step, color);
                canvas.rect(-step - 1, -step - 1, -step, -step, color);
            }
            canvas.end();
        }
        int bar = main.get("cooldown").index();
        float strength = PrisafenHud.data().strength;
        if (bar > 0 && strength < 1) {
            int color = main.get("barcolor").color();
            // The bar sits 4 pixels past the scaled shape, and its fill is out of 16, so strength
            // 0.5 fills 8.
            int away = Math.round(shape.reach * scale) + 4;
            int filled = Math.round(16 * Math.max(0, strength));
            canvas.begin(Math.round(x), Math.round(y), 1);
            if (bar == 1) {
                canvas.rect(-9, away - 1, 9, away + 3, 0x90000000);
                canvas.rect(-8, away, -8 + filled, away + 2, color);
            } else {
                canvas.rect(away - 1, -9, away + 3, 9, 0x90000000);
                canvas.rect(away, 8 - filled, away + 2, 8, color);
            }
            canvas.end();
        }
    }
    static void preview(PrisafenMods.Mod mod, float unit, float room, Painter painter) {
        Shape shape = shape(mod, 0);
        // The scale shrinks when reach cells per side would exceed half of room, and max(1, reach)
        // prevents division by zero.
        float scale = Math.min(unit * mod.get("scale").decimal() / 100F, room / 2 / Math.max(1, shape.reach));
        for (int index = 0; index < shape.rects.size(); index++) {
            int[] rect = shape.rects.get(index);
            painter.rect((rect[0] - shape.center) * scale, (rect[1] - shape.center) * scale,
                    (rect[2] - shape.center) * scale, (rect[3] - shape.center) * scale,
                    paint(mod, rect, shape.center, null, 0));
        }
    }
    private PrisafenCrosshair() {
    }
}
