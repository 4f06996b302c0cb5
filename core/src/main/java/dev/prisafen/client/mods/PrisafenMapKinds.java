/*
 * Builds and caches one Kind per distinct texture key, with a key shaped as block id, then '|' and
 * a texture path, then optionally a second '|' and an overlay texture path. id() is the only way
 * kinds are created: it builds a Kind, tries load() to sample the textures, and publishes it by
 * copying the array, so get() can read without locking. load() reads 16x16 samples through read(),
 * averages the opaque texels into a base color, and stores mip pyramids from levels() or over().
 * Renderers then look kinds up by the small integer index that id() returned.
 */
package dev.prisafen.client.mods;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** Samples small block textures once per kind so the map can show texture detail instead of one color. */
public final class PrisafenMapKinds {

    /**
     * One cached texture kind: its base colors, tint source, and optional 5-level pyramids (index
     * 4 is 16x16, index 0 is 1x1) that load() fills in when textures can be read.
     */
    static final class Kind {
        final String key;
        /**
         * Map color passed to id(), already masked to 24 bits.
         */
        final int map;
        final boolean fluid;
        final boolean lava;
        /**
         * One of NONE, GRASS, FOLIAGE, WATER or OWN, chosen only from the block id in the
         * constructor.
         */
        final int tint;
        /**
         * Color used with NONE tint; white unless one of the specific leaf or lily pad ids below
         * matched.
         */
        final int fixed;
        /**
         * Starts as the map color and is replaced by the mean of the opaque top texels only when
         * load() finds at least one.
         */
        int average;
        /**
         * Per-texel channel ratios against average, where 128 means equal; null when no top
         * texture could be read.
         */
        int[][] top;
        int[][] side;
        /**
         * True when a grass-like block has its own side texture; the side pyramid is then stored
         * against neutral gray, which keeps the raw channel values (x*128/128 = x).
         */
        boolean raw;
        /**
         * Set for non-fluid, non-leaf blocks whose top texture has more than 128 of its 256 texels
         * transparent.
         */
        boolean sparse;
        /**
         * Tinted overlay pyramid with real alpha, present only when the overlay texture has more
         * than 60 transparent texels.
         */
        int[][] over;

        Kind(String key, int map, boolean fluid) {
            this.key = key;
            this.map = map;
            this.fluid = fluid;
            // Keeps the map color as the result if loading fails or finds no opaque texels.
            average = map;
            String id = PrisafenMapKinds.id(key);
            lava = id.contains("lava");
            int fallback = 0xffffff;
            int index;
            // Keys containing "blocks/" only choose between OWN and NONE; the id-based grass,
            // foliage and water sources apply to the other keys alone.
            if (PrisafenMapKinds.old(key)) {
                index = id.equals("grass")
                    || id.equals("leaves")
                    || id.equals("leaves2")
                    || id.equals("vine")
                    || id.equals("tallgrass")
                    || fluid && !lava ? OWN : NONE;
            } else if (id.equals("grass_block") || id.equals("sugar_cane") || id.endsWith("fern")) {
                index = GRASS;
            } else if (id.equals("water")) {
                index = WATER;
            } else if (id.equals("birch_leaves")) {
                index = NONE;
                fallback = 0x80a755;
            } else if (id.equals("spruce_leaves")) {
                index = NONE;
                fallback = 0x619961;
            } else if (id.equals("lily_pad")) {
                index = NONE;
                fallback = 0x208030;
            } else if (id.equals("vine")
                || id.equals("oak_leaves")
                || id.equals("jungle_leaves")
                || id.equals("acacia_leaves")
                || id.equals("dark_oak_leaves")
                || id.equals("mangrove_leaves")) {
                index = FOLIAGE;
            } else {
                index = NONE;
            }
            tint = index;
            fixed = fallback;
        }
    }

    // Tint sources of a kind.
    static final int NONE = 0;
    static final int GRASS = 1;
    static final int FOLIAGE = 2;
    static final int WATER = 3;
    static final int OWN = 4;

    private static final Map<String, Integer> IDS = new HashMap<String, Integer>();
    /**
     * Copy-on-write array that always holds at least the fallback kind at index 0, which get()
     * returns for ids out of range; volatile so readers see each new array without locking.
     */
    private static volatile Kind[] kinds = new Kind[] { new Kind("|", 0x808080, false) };

    /**
     * Returns the cached index for a key, or appends a new kind at the end so indexes stay stable.
     * Load failures leave the kind untextured but still registered. Once 32000 kinds exist, new
     * keys all get NONE, which is index 0.
     */
    public static synchronized int id(String key, int map, boolean fluid) {
        Integer value = IDS.get(key);
        if (value != null) return value;
        Kind[] old = kinds;
        if (old.length >= 32000) return NONE;
        Kind kind = new Kind(key, map & 0xffffff, fluid);
        try {
            load(kind);
        } catch (Throwable ignored) {
            // Clears the pyramids that a partial load may have set, so renderers fall back to the
            // plain color.
            kind.top = kind.side = null;
        }
        Kind[] next = Arrays.copyOf(old, old.length + 1);
        next[old.length] = kind;
        // The array is published before the index is recorded, so any index handed out already
        // points into kinds.
        kinds = next;
        IDS.put(key, old.length);
        return old.length;
    }

    /**
     * Gives the kind of ground with a crop texture added as its overlay. A ground key that already
     * holds two '|' keeps its kind, so overlays never stack.
     */
    static int planted(int ground, String crop) {
        Kind kind = get(ground);
        if (kind.key.indexOf('|') != kind.key.lastIndexOf('|')) return ground;
        return id(kind.key + '|' + crop, kind.map, kind.fluid);
    }

    static Kind get(int id) {
        Kind[] current = kinds;
        // Unknown or negative ids fall back to the index-0 kind instead of throwing.
        if (id < 0 || id >= current.length) id = NONE;
        return current[id];
    }

    /**
     * Block id without its namespace, for example "a:b|t" gives "b"; needs at least one '|' in the
     * key.
     */
    private static String id(String key) {
        String value = key.substring(0, key.indexOf('|'));
        return value.substring(value.indexOf(':') + 1);
    }

    private static boolean old(String key) {
        return key.contains("blocks/");
    }

    /**
     * Texture paths come from the key itself. A missing namespace or an empty path returns before
     * anything is sampled, leaving only the map color.
     */
    private static void load(Kind kind) {
        String id = kind.key.substring(0, kind.key.indexOf('|'));
        String text = kind.key.substring(kind.key.indexOf('|') + 1);
        int over = text.indexOf('|');
        if (over >= 0) {
            String overlay = text.substring(over + 1);
            int[] pixels = read(overlay);
            // Overlays that are mostly opaque are dropped; only cut-out shapes with more than 60
            // holes are kept.
            if (pixels != null && holes(pixels) > 60) {
                int tint = overlay.endsWith("lily_pad")
                        || overlay.endsWith("waterlily")
                    ? 0x208030
                    : overlay.endsWith("sugar_cane") ? 0xb5e08a : 0xffffff;
                kind.over = over(pixels, tint);
            }
            text = text.substring(0, over);
        }
        int colon = id.indexOf(':');
        // The average is left at the map color when either of these parts is missing.
        if (colon < 0 || text.isEmpty()) return;
        boolean old = old(kind.key);
        // Turns "ns:name" into "ns:block/name", or "ns:blocks/name" for old keys, as a candidate
        // texture path.
        String blockPath = id.substring(0, colon + 1) + (old ? "blocks/" : "block/") + id.substring(colon + 1);
        String side = text.endsWith("_side") ? text.substring(0, text.length() - 5) : text;
        boolean grassSide = id.endsWith(":grass")
            || id.endsWith(":grass_block")
            || id.endsWith(":mycelium")
            || id.endsWith(":podzol");
        // Paths are tried in order and the first one that decodes wins, so a "_top" variant is
        // preferred over the plain texture.
        int[] pixels = kind.fluid ? read(text)
            : old && !grassSide ? read(side + "_top", text) : read(blockPath + "_top", blockPath, side + "_top", text);
        if (pixels == null) return;
        // The hole count is taken on the chosen top texture before averaging.
        kind.sparse = !kind.fluid && !id.endsWith("leaves") && !id.endsWith("leaves2") && holes(pixels) > 128;
        long r = 0L;
        long g = 0L;
        long b = 0L;
        long n = 0L;
        for (int pixel : pixels)
            if (pixel >>> 24 >= 100) {
                r += pixel >> 16 & 255;
                g += pixel >> 8 & 255;
                b += pixel & 255;
                n++;
            }
        // A fully transparent texture leaves top null and average at the map color.
        if (n == 0L) return;
        kind.average = (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
        // The top pyramid is stored relative to the average, so a renderer can scale these ratios
        // by any tint.
        kind.top = levels(pixels, kind.average);
        int[] pixelsSide = kind.fluid ? null
            : old && !grassSide ? read(text) : read(blockPath + "_side", blockPath, text);
        kind.raw = pixelsSide != null && grassSide;
        // With no side texture, the side pyramid is the same array as the top one.
        kind.side = pixelsSide == null ? kind.top : levels(pixelsSide, kind.raw ? 0x808080 : kind.average);
    }

    /**
     * Samples the first decodable image among the paths into 256 ARGB values on a 16x16 grid. Each
     * path's exceptions are swallowed so the next one is tried, and null means none decoded.
     */
    private static int[] read(String... paths) {
        for (String path : paths) try {
            try (InputStream stream = PrisafenHud.mapTexture(path)) {
                BufferedImage image = stream == null ? null : ImageIO.read(stream);
                if (image == null) continue;
                int size = image.getWidth();
                int[] out = new int[256];
                for (int i = 0; i < 256; i++) {
                    // The image width sets the step on both axes; for a 32-wide image, i = 17
                    // samples (2, 2).
                    int x = (i & 15) * size / 16;
                    int y = (i >> 4) * size / 16;
                    // Rows past the image height, as in a tall strip narrower than it is high,
                    // read as 0, which counts as a hole.
                    out[i] = y < image.getHeight() ? image.getRGB(x, y) : 0;
                }
                return out;
            }
        } catch (Exception ignored) {}
        return null;
    }

    private static int holes(int[] pixels) {
        int count = 0;
        for (int pixel : pixels) if (pixel >>> 24 < 100) count++;
        return count;
    }

    /**
     * Builds a 5-level premultiplied-style pyramid where level L is 2^L cells square and each cell
     * covers a (16 >> L) square of texels.
     */
    private static int[][] over(int[] pixels, int tint) {
        int[][] out = new int[5][];
        for (int level = 4; level >= 0; level--) {
            int size = 1 << level;
            int step = 16 >> level;
            out[level] = new int[size * size];
            for (int cell = 0; cell < size * size; cell++) {
                long alpha = 0;
                long r = 0;
                long g = 0;
                long b = 0;
                for (int local = 0; local < step * step; local++) {
                    int x = cell % size * step + local % step;
                    int y = cell / size * step + local / step;
                    int pixel = pixels[y * 16 + x];
                    // Alpha is reduced to 0 or 255 at the 100 cutoff, so cell alpha is the share
                    // of opaque texels; 2 of 4 gives 510/4 = 127.
                    int a = pixel >>> 24 < 100 ? 0 : 255;
                    alpha += a;
                    r += a * (pixel >> 16 & 255);
                    g += a * (pixel >> 8 & 255);
                    b += a * (pixel & 255);
                }
                // Color is the mean of opaque texels scaled by the tint channel over 255; cells
                // with no opaque texel stay 0.
                if (alpha != 0) out[level][cell] = (int) (alpha / (step * step)) << 24
                    | (int) (r / alpha) * (tint >> 16 & 255) / 255 << 16
                    | (int) (g / alpha) * (tint >> 8 & 255) / 255 << 8
                    | (int) (b / alpha) * (tint & 255) / 255;
            }
        }
        return out;
    }

    /**
     * Builds ratio pyramids where each coarser level is the truncated mean of 2x2 cells of the
     * finer one.
     */
    private static int[][] levels(int[] pixels, int average) {
        int[][] out = new int[5][];
        int[] level = new int[256];
        // Each channel relative to the average color (128 = equal); transparent texels get 72.
        for (int i = 0; i < 256; i++) {
            int pixel = pixels[i];
            int value = 0;
            for (int shift = 16; shift >= 0; shift -= 8) {
                int amount = pixel >>> 24 < 100
                    ? 72
                    : Math.min(255, (pixel >> shift & 255) * 128 / Math.max(1, average >> shift & 255));
                value |= amount << shift;
            }
            level[i] = value;
        }
        out[4] = level;
        for (int depth = 3; depth >= 0; depth--) {
            int size = 1 << depth;
            int[] reduced = new int[size * size];
            for (int y = 0; y < size; y++)
                for (int x = 0; x < size; x++) {
                    // The finer level is size*2 wide, so at depth 3, cell (1, 1) starts at 2*16 +
                    // 2 = 34.
                    int source = y * 2 * size * 2 + x * 2;
                    int value = 0;
                    for (int shift = 16; shift >= 0; shift -= 8) {
                        int amount = (level[source] >> shift & 255)
                            + (level[source + 1] >> shift & 255)
                            + (level[source + size * 2] >> shift & 255)
                            + (level[source + size * 2 + 1] >> shift & 255)
                            >> 2;
                        value |= amount << shift;
                    }
                    reduced[y * size + x] = value;
                }
            out[depth] = level = reduced;
        }
        return out;
    }

    private PrisafenMapKinds() {}
}
