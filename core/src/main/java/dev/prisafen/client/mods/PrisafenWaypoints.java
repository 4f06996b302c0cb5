/*
 * Keeps a list of map waypoints, saves it to a properties file in the game folder and draws each
 * one as an on-screen marker. load fills ALL from the file, and every change is written back
 * through save, which builds the file on the calling thread and writes it on PrisafenMods.SAVER.
 * create and add place new entries at the player's HUD position, and tick replaces the death
 * marker once, when health drops to zero. capture stores the frame's matrices and camera position;
 * the next renderCaptured call projects each point with them and passes it to render, which draws
 * the markers through marker.
 */
package dev.prisafen.client.mods;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** Waypoints: storage in a properties file, the death marker, and the in-world markers. */
public final class PrisafenWaypoints {

    // ---- Data --------------------------------------------------------------------------

    /** Marker colours; new waypoints cycle through them. */
    public static final int[] COLORS = {
            0xFF55B8F5, 0xFF7CFC6B, 0xFFFFD34D, 0xFFFF9D3F,
            0xFFEF5B72, 0xFFE07BFF, 0xFFFFFFFF, 0xFF25C2A0
    };

    /** Waypoint picture. */
    public static final int INITIALS = 0, DIAMOND = 1, DOT = 2, FLAG = 3;

    /** One mapped place. Its dimension scopes it: an overworld entry never shows in the Nether. */
    public static final class Waypoint {
        public String name = "";
        public String world = "";
        public String dimension = "";
        public int x, y, z;
        public int color = COLORS[0];
        public boolean shown = true;
        public boolean death;           // the automatic death marker, rewritten on each death
        public int icon = DIAMOND;      // one of the constants above; modulo'd into range on load
        public int size = 100;          // % of the global icon size
        public String letters = "";     // custom initials; derived from the name when empty

        /**
         * Copies every field, the death flag included, so the target becomes a full duplicate of
         * o; the String fields end up pointing at the same strings.
         */
        void copy(final Waypoint o) {
            name = o.name; world = o.world; dimension = o.dimension;
            x = o.x; y = o.y; z = o.z;
            color = o.color; shown = o.shown; death = o.death;
            icon = o.icon; size = o.size; letters = o.letters;
        }

        /** Two-letter initials for an icon: the set ones, else derived from the name's first words. */
        public String initials() {
            // Custom letters are returned as they are, with no length limit; only derived initials
            // are capped at two.
            if (!letters.isEmpty()) return letters;
            final StringBuilder sb = new StringBuilder();
            // For example, "north base camp" gives "NB". A blank name splits into one empty word
            // and gives an empty string.
            for (final String word : name.trim().split("\\s+"))
                if (!word.isEmpty() && sb.length() < 2) sb.append(Character.toUpperCase(word.charAt(0)));
            return sb.toString();
        }
    }

    /** Icon names, indexed by the constants above. */
    static final String[] ICONS = {"Initials", "Diamond", "Dot", "Flag"};

    /** Text colour for a fill, so the initials stay legible on light and dark markers alike. */
    static int ink(final int argb) {
        // Weights the red, green and blue bytes into a brightness; alpha is ignored. For
        // COLORS[0], 85*0.299 + 184*0.587 + 245*0.114 is about 161, which is above 140 and picks
        // the dark ink.
        final double luma = ((argb >> 16) & 0xFF) * 0.299 + ((argb >> 8) & 0xFF) * 0.587 + (argb & 0xFF) * 0.114;
        return luma > 140.0 ? 0xFF10161C : 0xFFFFFFFF;
    }

    /** All waypoints, in saved order. */
    public static final List<Waypoint> ALL = new ArrayList<>();

    // ---- File --------------------------------------------------------------------------

    private static File file;

    /** Reads the file, or leaves the list as it is; entries use indexed keys. */
    static void load(final File gameDir) {
        // The path is kept even when no file exists yet, so a later save creates it.
        file = new File(gameDir, "prisafen-waypoints.properties");
        if (!file.isFile()) return;
        final java.util.Properties p = new java.util.Properties();
        try (FileInputStream in = new FileInputStream(file)) { p.load(in); } catch (final Exception e) { return; }
        // Runs only after the properties read succeeds, so a missing or unreadable file keeps
        // whatever the list already holds.
        ALL.clear();
        // Reading stops at the first missing index, so any entries after a gap in the numbering
        // are not loaded; at most 1000 are read.
        for (int i = 0; i < 1000 && p.containsKey(i + ".name"); i++) {
            try {
                final Waypoint w = new Waypoint();
                w.name = p.getProperty(i + ".name");
                w.world = p.getProperty(i + ".world", "");
                w.dimension = p.getProperty(i + ".dimension", "");
                // A missing coordinate key passes null to parseInt, which throws
                // NumberFormatException, so the entry is dropped by the catch below.
                w.x = Integer.parseInt(p.getProperty(i + ".x"));
                w.y = Integer.parseInt(p.getProperty(i + ".y"));
                w.z = Integer.parseInt(p.getProperty(i + ".z"));
                // Parsed as a long because eight hex digits with the top bit set overflow int; the
                // cast keeps the low 32 bits, so "ff55b8f5" becomes 0xFF55B8F5.
                w.color = (int) Long.parseLong(p.getProperty(i + ".color", "ff55b8f5"), 16);
                w.shown = !"false".equals(p.getProperty(i + ".shown")); // shown unless explicitly hidden
                w.death = "true".equals(p.getProperty(i + ".death"));
                // floorMod keeps out-of-range values valid: -1 becomes FLAG (3) and 5 becomes
                // DIAMOND (1).
                w.icon = Math.floorMod(Integer.parseInt(p.getProperty(i + ".icon", "1")), ICONS.length);
                // Clamped to 10..500 percent, so 700 loads as 500 and 3 loads as 10.
                w.size = Math.max(10, Math.min(500, Integer.parseInt(p.getProperty(i + ".size", "100"))));
                w.letters = p.getProperty(i + ".letters", "");
                ALL.add(w);
            } catch (final NumberFormatException bad) {
                // a corrupt entry drops alone; the run continues
            }
        }
    }

    /** Rewrites the whole file from ALL, on a worker thread. */
    public static void save() {
        if (file == null) return;
        // Values are copied into the Properties here, on the caller's thread, so the worker writes
        // a snapshot and never reads ALL.
        final java.util.Properties p = new java.util.Properties();
        for (int i = 0; i < ALL.size(); i++) {
            final Waypoint w = ALL.get(i);
            p.setProperty(i + ".name", w.name);
            p.setProperty(i + ".world", w.world);
            p.setProperty(i + ".dimension", w.dimension);
            p.setProperty(i + ".x", Integer.toString(w.x));
            p.setProperty(i + ".y", Integer.toString(w.y));
            p.setProperty(i + ".z", Integer.toString(w.z));
            // %08x prints the int's bits as eight hex digits, including negative values, which is
            // the form load parses back.
            p.setProperty(i + ".color", String.format("%08x", w.color));
            p.setProperty(i + ".shown", Boolean.toString(w.shown));
            p.setProperty(i + ".death", Boolean.toString(w.death));
            p.setProperty(i + ".icon", Integer.toString(w.icon));
            p.setProperty(i + ".size", Integer.toString(w.size));
            p.setProperty(i + ".letters", w.letters);
        }
        // Captured before the task is queued, so the write goes to the path in effect when save
        // was called.
        final File target = file;
        PrisafenMods.SAVER.execute(() -> {
            final File d = target.getParentFile();
            // The write is skipped when the parent folder is missing and cannot be created.
            if (d != null && !d.isDirectory() && !d.mkdirs()) return;
            try (FileOutputStream out = new FileOutputStream(target)) { p.store(out, "PRISAFEN waypoints"); }
            catch (final Exception ignored) { /* write failures are ignored */ }
        });
    }

    // ---- Lookups -----------------------------------------------------------------------

    /** Whether the HUD is ready and a world is known. */
    public static boolean inWorld() { return PrisafenHud.ready() && !PrisafenHud.data().world.isEmpty(); }

    /**
     * True only when the waypoint's world and dimension both match the live HUD data.
     */
    public static boolean here(final Waypoint w) {
        final PrisafenHud.Data d = PrisafenHud.data();
        return PrisafenHud.ready() && w.world.equals(d.world) && w.dimension.equals(d.dimension);
    }

    // ---- Authoring ---------------------------------------------------------------------

    /** Drops a waypoint where the player stands, at the front of the list, and saves. */
    public static Waypoint add(final String name) {
        final Waypoint w = create(name);
        if (w == null) return null;
        // Index 0 puts the newest entry first; render walks the list backwards, so it is drawn
        // last and lands on top.
        ALL.add(0, w);
        save();
        return w;
    }

    /** Fills position and place from the live HUD position. */
    static void standHere(final Waypoint w) {
        final PrisafenHud.Data d = PrisafenHud.data();
        w.world = d.world; w.dimension = d.dimension;
        // floor, not truncate: a block west of origin is x -1 on the world's block grid.
        w.x = (int) Math.floor(d.x); w.y = (int) Math.floor(d.y); w.z = (int) Math.floor(d.z);
    }

    /** A detached waypoint at the player's feet with the next colour; the caller places it. */
    static Waypoint create(final String name) {
        // Without a known world there is no position to use, so null tells callers that nothing
        // was made.
        if (!inWorld()) return null;
        final Waypoint w = new Waypoint();
        int count = 1;
        // count is one more than the number of non-death waypoints in the current world and
        // dimension. With two such entries the default name is "Waypoint 3" and the colour is
        // COLORS[2].
        for (int i = 0; i < ALL.size(); i++) if (here(ALL.get(i)) && !ALL.get(i).death) count++;
        w.name = name != null ? name : "Waypoint " + count;
        standHere(w);
        // Wraps around the palette: the ninth entry here reuses COLORS[0].
        w.color = COLORS[(count - 1) % COLORS.length];
        return w;
    }

    // ---- Death marker ------------------------------------------------------------------

    private static boolean dead; // per-tick edge detector

    /** Replaces this world's automatic death marker when the player dies. */
    static void tick() {
        // dead holds the previous tick's state, so the marker is written once, on the change from
        // alive to dead, and not on every tick while health stays at zero.
        final boolean now = PrisafenHud.data().health <= 0f;
        if (now && !dead && PrisafenMods.WAYPOINTS.enabled && PrisafenMods.WAYPOINTS.on("death")) {
            // Walks backwards so that removing an entry does not shift the ones still to be
            // checked. Only the world is compared, so the old death marker is removed whatever its
            // dimension.
            for (int i = ALL.size() - 1; i >= 0; i--)
                if (ALL.get(i).death && ALL.get(i).world.equals(PrisafenHud.data().world)) ALL.remove(i);
            final Waypoint w = add("Last death");
            // add has already saved before the death flag and red colour were set, so a second
            // save is needed to store them.
            if (w != null) { w.death = true; w.color = 0xFFEF5B72; save(); }
        }
        dead = now;
    }

    // ---- Distance + world render -------------------------------------------------------

    /** Distance in blocks from the player. */
    public static int distance(final Waypoint w) {
        final PrisafenHud.Data d = PrisafenHud.data();
        // The 0.5 offsets measure to the centre of the block in x and z. A marker at (0,64,0) with
        // the player at (0.5,64,3.5) is 3 m away.
        final double dx = (w.x + 0.5) - d.x;
        final double dy = w.y - d.y;
        final double dz = (w.z + 0.5) - d.z;
        return (int) Math.round(Math.sqrt(dx * dx + dy * dy + dz * dz));
    }

    /** Whether there is anything to draw. */
    public static boolean visible() {
        return PrisafenMods.WAYPOINTS.enabled && !ALL.isEmpty() && PrisafenHud.ready();
    }

    /** Camera-relative point -> screen px, or null when it cannot be placed. */
    public interface Projector { float[] at(double x, double y, double z); }

    /** Draws each shown waypoint of this place within range: its icon and an optional name/distance label. */
    public static void render(final PrisafenHud.Canvas g, final int w, final int h,
                              final double cx, final double cy, final double cz, final Projector project) {
        if (!visible()) return;
        final PrisafenMods.Mod m = PrisafenMods.WAYPOINTS;
        final float sizeScale = m.get("size").decimal() / 100f;
        // A range setting of 0 means no distance limit.
        final int range = m.get("range").number() == 0 ? Integer.MAX_VALUE : m.get("range").number();
        final boolean bg = m.on("background");
        for (int i = ALL.size() - 1; i >= 0; i--) {
            final Waypoint point = ALL.get(i);
            if (!point.shown || !here(point)) continue;
            final int dist = distance(point);
            if (dist > range) continue;
            // The point is aimed 1.2 blocks above the stored y, at the centre of the block, and is
            // given relative to the camera as the Projector expects.
            final float[] s = project.at(point.x + 0.5 - cx, point.y + 1.2 - cy, point.z + 0.5 - cz);
            // Markers up to 60 px past the sides or 30 px past the top and bottom are still drawn,
            // so ones near the edge slide off instead of popping out.
            if (s == null || s[0] < -60 || s[0] > w + 60 || s[1] < -30 || s[1] > h + 30) continue;
            // A marker near the screen centre always shows its name and distance.
            final boolean aim = Math.abs(s[0] - w / 2f) < 14 && Math.abs(s[1] - h / 2f) < 14;
            String label = m.on("names") || aim ? point.name : "";
            // With both names and distance on, a label reads like "Home  42 m".
            if (m.on("distance") || aim) label = label + (label.isEmpty() ? "" : "  ") + dist + " m";

            // Scale is the global size times the marker's own percentage: a global 150 and a size
            // of 50 give 0.75.
            g.begin(s[0], s[1], sizeScale * point.size / 100f);
            marker(g, point);
            if (!label.isEmpty()) {
                final int lw = g.textWidth(label);
                // lw - lw/2 covers odd widths: lw 25 gives a box from -15 to 16.
                if (bg) g.rect(-lw / 2 - 3, 8, lw - lw / 2 + 3, 20, 0x70000000);
                g.text(label, -lw / 2, 10, 0xFFFFFFFF, true);
            }
            g.end();
        }
    }

    /** The marker's drawn body, icon at origin. */
    static void marker(final PrisafenHud.Canvas g, final Waypoint it) {
        // Forces full alpha, so a stored colour with a low alpha byte still draws opaque.
        final int fill = 0xFF000000 | it.color;
        if (it.icon == INITIALS) { // a tile with the initials and a small pointer below
            final String t = it.initials();
            // Half-width is at least 6, so a tile with one letter or none still has a visible
            // body.
            final int hw = Math.max(6, g.textWidth(t) / 2 + 3);
            g.rect(-hw, -8, hw, 5, 0xC0000000);
            g.rect(-hw + 1, -9, hw - 1, 6, 0xC0000000);
            g.rect(-hw + 1, -8, hw - 1, 5, fill);
            for (int r = 0; r < 3; r++) g.rect(-2 + r, 5 + r, 3 - r, 6 + r, fill);
            g.text(t, -g.textWidth(t) / 2, -5, ink(fill), false);
        } else if (it.icon == DOT) { // plain filled circle with a dark keyline
            for (int y = -6; y <= 6; y++) {
                // The outer edge follows radius sqrt(43) and the fill hole radius sqrt(24). Rows
                // with y*y above 20, that is |y| of 5 or 6, are solid keyline because the hole has
                // closed.
                final int half = (int) Math.sqrt(43 - y * y);
                if (y * y > 20) g.rect(-half, y, half + 1, y + 1, 0xFF10161C);
                else {
                    final int hole = (int) Math.sqrt(24 - y * y);
                    g.rect(-half, y, -hole, y + 1, 0xFF10161C);
                    g.rect(-hole, y, hole + 1, y + 1, fill);
                    g.rect(hole + 1, y, half + 1, y + 1, 0xFF10161C);
                }
            }
        } else if (it.icon == FLAG) { // pole and pennant
            g.rect(-5, -8, -2, 7, 0xC0000000);
            g.rect(-2, -8, 7, 0, 0xC0000000);
            g.rect(-4, -7, -3, 6, 0xFFE8F3FB);
            g.rect(-3, -7, 6, -1, fill);
        } else { // the diamond: a filled rhombus with a dark outline
            // Each row's width shrinks by one per step from the centre; the fill pass below uses a
            // radius one smaller, so a one-pixel outline shows around it.
            for (int dy = -5; dy <= 5; dy++) g.rect(Math.abs(dy) - 5, dy, 6 - Math.abs(dy), dy + 1, 0xC0000000);
            for (int dy = -4; dy <= 4; dy++) g.rect(Math.abs(dy) - 4, dy, 5 - Math.abs(dy), dy + 1, fill);
        }
    }

    // ---- Capture: matrix snapshot for the next HUD frame -------------------------------

    /** Model-view and projection matrices plus camera position, captured for the next renderCaptured call. */
    private static final float[] MODEL = new float[16];
    private static final float[] PROJECTION = new float[16];
    private static double worldX, worldY, worldZ;
    private static boolean captured;

    public static void capture(final FloatBuffer model, final FloatBuffer projection,
                               final double cx, final double cy, final double cz) {
        // Uses absolute get(i), so the caller's buffer positions are left unchanged.
        for (int i = 0; i < 16; i++) { MODEL[i] = model.get(i); PROJECTION[i] = projection.get(i); }
        worldX = cx; worldY = cy; worldZ = cz;
        captured = true;
    }

    /** Renders once with the captured matrices, projecting camera-relative points to HUD pixels. */
    public static void renderCaptured(final PrisafenHud.Canvas g, final int w, final int h) {
        if (!captured) return;
        // Cleared before drawing, so each capture is drawn once; a HUD frame with no new capture
        // draws no markers.
        captured = false;
        render(g, w, h, worldX, worldY, worldZ, (dx, dy, dz) -> {
            final double[] v = multiply(MODEL, dx, dy, dz, 1.0), c = multiply(PROJECTION, v[0], v[1], v[2], v[3]);
            // A small or negative w means the point is behind the camera or too close to it to
            // divide by safely.
            if (c[3] < 0.1) return null; // behind the camera
            return new float[] {
                    (float) ((c[0] / c[3] + 1.0) * w / 2.0), // NDC (-1..1, y up) -> HUD pixels (y down)
                    (float) ((1.0 - c[1] / c[3]) * h / 2.0)
            };
        });
    }

    /** Column-major 4x4 times a homogeneous column vector. */
    private static double[] multiply(final float[] m, final double x, final double y, final double z, final double w) {
        // Column-major layout: element (row, col) is m[col * 4 + row], so the second column starts
        // at index 4.
        final double[] r = new double[4];
        for (int row = 0; row < 4; row++)
            r[row] = m[row] * x + m[4 + row] * y + m[8 + row] * z + m[12 + row] * w;
        return r;
    }

    /**
     * Only static members are used, so the class is never instantiated.
     */
    private PrisafenWaypoints() {}
}
