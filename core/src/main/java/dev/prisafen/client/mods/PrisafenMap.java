/*
 * Builds and draws a block-colour map of the area around the player. Each tick, `tick` scans a few
 * 16x16 chunks in nearest-first order through a `Blocks` view from the game. `surface` or `inside`
 * fills shared per-column scratch arrays, and `scan` merges changed columns into 256x256 `Tile`s.
 * Those tiles are held by a `Level` keyed by world, dimension and layer, and are loaded and saved
 * as gzipped files on one disk thread. Drawing runs on the painter thread through `Screen`:
 * `light` bakes shading for stale visible tiles on helper threads, `walk` marches each screen
 * column through the tiles drawing tops and walls, and `finish` adds background, rounded corners
 * and border.
 */
package dev.prisafen.client.mods;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class PrisafenMap {
    /**
     * Blip kinds; `color(int)` and `shows` treat any value other than 0, 1 or 2 the same as
     * `ITEM`.
     */
    public static final int PLAYER = 0, HOSTILE = 1, PASSIVE = 2, ITEM = 3;
    /**
     * Edge of a tile in blocks; index maths throughout hardcodes shifts of 8 and masks of 255, so
     * this must stay 256.
     */
    private static final int SIZE = 256;

    /**
     * One chunk as seen by the scanner: x and z are local 0..15, `at` returns a block id where 0
     * means air, and `top` gives the height to start searching down from.
     */
    public interface Blocks {
        int bottom();
        int top(int x, int z);
        int at(int x, int y, int z);
        int tint(int x, int y, int z, int source);

        /**
         * A null result leaves the column's kind unchanged; a non-null name makes `column` ask
         * `PrisafenMapKinds.planted` for a combined kind.
         */
        default String plant(int x, int y, int z) { return null; }
    }

    /**
     * A marker in world coordinates; `kind` is one of `PLAYER`, `HOSTILE`, `PASSIVE` or `ITEM`.
     */
    public static final class Blip {
        public double x, y, z;
        public int kind;
        public String name = "";
    }

    /**
     * Refilled by `game.mapScene` every other tick; `dark` and `roofed` choose which map layer is
     * scanned and drawn, and `time` drives night dimming and the clock.
     */
    public static final class Scene {
        public final List<Blip> blips = new ArrayList<>();
        public String biome = "";
        public long time;
        public boolean dark, roofed;

        public void add(double x, double y, double z, int kind, String name) {
            // At most 200 blips are kept; later adds in the same refresh are dropped.
            if (blips.size() >= 200) return;
            Blip b = new Blip();
            b.x = x; b.y = y; b.z = z; b.kind = kind; b.name = name;
            blips.add(b);
        }
    }

    /**
     * An ARGB image handed to the drawing side; `dirty` is set each time `argb` is replaced, and
     * `smooth` is set only for the arrow picture.
     */
    public static final class Picture {
        public final String name;
        public int[] argb = new int[0];
        public int width, height;
        public boolean dirty, smooth;
        public Object texture;

        Picture(String name) {
            this.name = name;
        }
    }

    // One 256x256 block tile of map columns.
    static final class Cells {
        /**
         * All arrays are indexed `(z << 8) | x` with tile-local x and z; a colour of 0 means the
         * column has never been scanned.
         */
        final int[] color = new int[SIZE * SIZE];
        final int[] under = new int[SIZE * SIZE];
        final short[] height = new short[SIZE * SIZE];
        final short[] low = new short[SIZE * SIZE];
        final short[] floor = new short[SIZE * SIZE];
        final short[] kind = new short[SIZE * SIZE];
        final short[] underKind = new short[SIZE * SIZE];
    }

    /**
     * Tile coordinates are block coordinates shifted right by 8. `cells` stays null until a scan
     * or a load fills it, `dirty` means unsaved changes, and `stale` means the baked `light` no
     * longer matches the heights.
     */
    static final class Tile {
        final int x, z;
        volatile Cells cells;
        volatile byte[] light;
        volatile boolean dirty, stale;
        private long lightAt;
        /**
         * Last access time, refreshed by scans and painting; `tidy` drops clean tiles that have
         * not been touched for ten seconds.
         */
        volatile long used = System.currentTimeMillis();

        Tile(int x, int z) {
            this.x = x;
            this.z = z;
        }

        /**
         * Synchronized on the tile, the same lock that `read` holds when it swaps in loaded cells,
         * so a scan and a load never both create arrays.
         */
        synchronized Cells allocate() {
            if (cells == null) cells = new Cells();
            return cells;
        }
    }

    static final class Level {
        final File folder;
        final ConcurrentHashMap<Long, Tile> tiles = new ConcurrentHashMap<>();

        Level(File folder) {
            this.folder = folder;
        }

        Tile tile(int x, int z) {
            // Packs x into the high 32 bits and z into the low 32; the mask stops a negative z
            // from sign-extending over x. For example, x=1, z=-1 gives 0x00000001FFFFFFFF.
            Long key = ((long) x << 32) | (z & 0xffffffffL);
            Tile tile = tiles.get(key);
            if (tile == null) {
                Tile made = new Tile(x, z);
                // `putIfAbsent` lets only one caller win a race; the loser uses the winner's tile,
                // and only the winner schedules the disk load.
                tile = tiles.putIfAbsent(key, made);
                if (tile == null) {
                    tile = made;
                    // The load runs later on the disk thread, so callers get a tile with null
                    // cells until then. Marking it and its neighbours stale afterwards makes
                    // `light` rebake with the loaded heights.
                    if (folder != null) DISK.execute(() -> { read(folder, made); shadowed(made); });
                }
            }
            return tile;
        }

        /**
         * Takes block coordinates and returns `Integer.MIN_VALUE` for unknown columns; it goes
         * through `tile`, so it can create a tile and start a load.
         */
        int height(int x, int z) {
            Cells cells = tile(x >> 8, z >> 8).cells;
            int i = ((z & 0xff) << 8) | (x & 0xff);
            return cells == null || cells.color[i] == 0 ? Integer.MIN_VALUE : cells.height[i];
        }

        /**
         * Lookup only: unlike `tile`, it never creates a tile or touches the disk.
         */
        Tile known(int x, int z) {
            return tiles.get(((long) x << 32) | (z & 0xffffffffL));
        }

        // Marks this tile and its neighbours for new shading.
        void shadowed(Tile tile) {
            // Neighbours are included because `light` reads up to 22 blocks into the surrounding
            // tiles.
            for (int x = -1; x <= 1; x++)
                for (int z = -1; z <= 1; z++) {
                    Tile near = known(tile.x + x, tile.z + z);
                    if (near != null) near.stale = true;
                }
        }
    }

    /**
     * Each is a single thread, so file reads and writes run one at a time in queue order, and only
     * one `Screen` paint runs at once.
     */
    private static final ExecutorService DISK = thread("PRISAFEN map files");
    private static final ExecutorService PAINTER = thread("PRISAFEN map painter");
    /**
     * Keyed by world, dimension and layer joined with newlines.
     */
    private static final Map<String, Level> LEVELS = new ConcurrentHashMap<>();

    /**
     * Daemon threads at lowered priority, so they never keep the process alive.
     */
    private static ExecutorService thread(String name) {
        return Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, name);
            thread.setDaemon(true);
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        });
    }

    /**
     * Lowercases the name, keeps a-z, 0-9 and '-', turns everything else into '_', stops at 40
     * characters, and appends the hex hash code. The hash keeps names that reduce to the same
     * text, such as "A B" and "a_b", from sharing a folder.
     */
    private static String safe(String name) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < name.length() && out.length() < 40; i++) {
            char c = Character.toLowerCase(name.charAt(i));
            out.append((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '-' ? c : '_');
        }
        return out + "-" + Integer.toHexString(name.hashCode());
    }

    /**
     * A level whose `folder` is null, because there is no mods directory or the world name is
     * empty, lives only in memory: `tile` skips loading and `saveAll` skips it.
     */
    static Level level(String world, String dimension, String layer) {
        String key = world + '\n' + dimension + '\n' + layer;
        Level level = LEVELS.get(key);
        if (level == null) {
            File root = PrisafenMods.directory();
            boolean named = root != null && !world.isEmpty();
            // The layer is used as-is, such as "surface", "roofed" or "cave4", while world and
            // dimension go through `safe`.
            level = new Level(named ? new File(root,
                            "prisafen-map/" + safe(world) + "/" + safe(dimension) + "/" + layer)
                    : null);
            LEVELS.put(key, level);
        }
        return level;
    }

    private static File file(File folder, Tile tile) {
        // For example, tile (-1, 2) is stored as "-1_2.map".
        return new File(folder, tile.x + "_" + tile.z + ".map");
    }

    // Loads a saved tile (format versions 1 to 3) and keeps any columns scanned meanwhile.
    private static void read(File folder, Tile tile) {
        // Layout: an int version, 65536 colour ints and 65536 height shorts. Version 2 and later
        // then add a name table, the under colours and the low, floor, kind and underKind shorts,
        // where the kinds are indexes into the table.
        File target = file(folder, tile);
        if (!target.isFile()) return;
        Cells saved = new Cells();
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(
                new GZIPInputStream(new FileInputStream(target)), 65536))) {
            int version = in.readInt();
            // An unknown version leaves the file ignored and the tile as it is.
            if (version < 1 || version > 3) return;
            for (int i = 0; i < saved.color.length; i++) saved.color[i] = in.readInt();
            read(in, saved.height);
            if (version >= 2) {
                // The table maps each file-local index to the current runtime id through
                // `PrisafenMapKinds.id`, so saved kinds resolve by key rather than by a stored
                // number.
                short[] names = new short[in.readUnsignedShort()];
                for (int i = 0; i < names.length; i++)
                    names[i] = (short) PrisafenMapKinds.id(in.readUTF(), in.readInt(), in.readBoolean());
                for (int i = 0; i < saved.under.length; i++) saved.under[i] = in.readInt();
                read(in, saved.low);
                read(in, saved.floor);
                read(in, saved.kind);
                read(in, saved.underKind);
                // Kinds are remapped only after all arrays are read, because they are stored as
                // table indexes; an out-of-range index throws and the whole file is ignored.
                for (int i = 0; i < saved.kind.length; i++) {
                    saved.kind[i] = names[saved.kind[i]];
                    saved.underKind[i] = names[saved.underKind[i]];
                    // For version 2 files whose top kind is sparse, the floor data replaces the
                    // top and the floor moves one lower; a floor of 63 becomes height 63, low 63
                    // and floor 62.
                    if (version == 2 && PrisafenMapKinds.get(saved.kind[i]).sparse) {
                        saved.kind[i] = saved.underKind[i];
                        saved.color[i] = saved.under[i];
                        saved.height[i] = saved.low[i] = saved.floor[i];
                        saved.floor[i]--;
                    }
                }
            } else {
                // Version 1 stored only colour and height, so the under colour copies the top, the
                // top run is one block deep and the floor sits just below it.
                for (int i = 0; i < saved.under.length; i++) {
                    saved.under[i] = saved.color[i];
                    saved.low[i] = saved.height[i];
                    saved.floor[i] = (short) (saved.height[i] - 1);
                }
            }
        } catch (Exception ignored) {
            return;
        }
        // Columns scanned while the file was loading have a non-zero colour and are newer, so they
        // overwrite the disk copy before the merged arrays replace `tile.cells` under the tile
        // lock.
        synchronized (tile) {
            Cells current = tile.cells;
            if (current != null) {
                for (int i = 0; i < current.color.length; i++) {
                    if (current.color[i] != 0) {
                        saved.color[i] = current.color[i];
                        saved.under[i] = current.under[i];
                        saved.height[i] = current.height[i];
                        saved.low[i] = current.low[i];
                        saved.floor[i] = current.floor[i];
                        saved.kind[i] = current.kind[i];
                        saved.underKind[i] = current.underKind[i];
                    }
                }
            }
            tile.cells = saved;
        }
    }

    private static void read(DataInputStream in, short[] target) throws IOException {
        // Reads exactly `target.length` big-endian shorts, the counterpart of `writeShort`.
        for (int i = 0; i < target.length; i++) target[i] = in.readShort();
    }

    // Writes to a .part file first, then moves it over the old tile file.
    private static void write(File folder, Tile tile) {
        // Cleared before writing, so a scan that changes the tile meanwhile sets it again and the
        // tile is written on a later save; a failed write restores it.
        tile.dirty = false;
        if (!folder.isDirectory() && !folder.mkdirs()) {
            tile.dirty = true;
            return;
        }
        File target = file(folder, tile);
        File part = new File(folder, target.getName() + ".part");
        try {
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(
                    new GZIPOutputStream(new FileOutputStream(part)), 65536))) {
                Cells cells = tile.cells;
                // The kind arrays are cloned because they are rewritten in place to table indexes
                // for the file.
                short[] kind = cells.kind.clone(), under = cells.underKind.clone();
                // Insertion order makes each key's position in `keySet` equal to the index it was
                // given, which is how `read` numbers the table. For example, kinds 7, 7, 3 become
                // 0, 0, 1, and the table lists 7 then 3.
                Map<Short, Short> names = new LinkedHashMap<>();
                for (short[] values : new short[][]{kind, under})
                    for (int i = 0; i < values.length; i++) {
                        Short id = names.get(values[i]);
                        if (id == null) names.put(values[i], id = (short) names.size());
                        values[i] = id;
                    }
                // Version 3 matches the reader's version 2 and later branch, without the sparse
                // conversion that `read` applies only to version 2.
                out.writeInt(3);
                for (int value : cells.color) out.writeInt(value);
                for (short value : cells.height) out.writeShort(value);
                out.writeShort(names.size());
                for (Short id : names.keySet()) {
                    // The map keys are runtime ids, so this looks up the kind whose key, map
                    // colour and fluid flag let `PrisafenMapKinds.id` resolve it again on load.
                    PrisafenMapKinds.Kind entry = PrisafenMapKinds.get(id);
                    out.writeUTF(entry.key);
                    out.writeInt(entry.map);
                    out.writeBoolean(entry.fluid);
                }
                for (int value : cells.under) out.writeInt(value);
                for (short[] values : new short[][]{cells.low, cells.floor, kind, under})
                    for (short value : values) out.writeShort(value);
            }
            // The move happens only after the stream is closed, so a failure before it leaves the
            // previous .map file untouched.
            Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception ignored) {
            tile.dirty = true;
        }
    }

    /**
     * Only queues writes on the disk thread; the queued tasks hold their tiles, so `leave` can
     * clear `LEVELS` straight after calling this.
     */
    private static void saveAll() {
        for (Level level : LEVELS.values()) {
            if (level.folder == null) continue;
            for (Tile tile : level.tiles.values())
                if (tile.dirty) DISK.execute(() -> write(level.folder, tile));
        }
    }

    /**
     * Does nothing below 100 tiles in all levels combined. Above that, it drops clean tiles unused
     * for ten seconds; a dropped tile is reloaded from disk the next time `tile` asks for it.
     */
    private static void tidy() {
        int total = 0;
        for (Level level : LEVELS.values()) total += level.tiles.size();
        if (total < 100) return;
        long old = System.currentTimeMillis() - 10_000L;
        for (Level level : LEVELS.values())
            for (Map.Entry<Long, Tile> entry : level.tiles.entrySet()) {
                Tile tile = entry.getValue();
                if (!tile.dirty && tile.used < old) level.tiles.remove(entry.getKey());
            }
    }

    /**
     * Memory is cleared at once and again after the files are deleted on the disk thread, which
     * drops any tiles created while the deletion was queued.
     */
    static void clear(Level level) {
        level.tiles.clear();
        if (level.folder == null) return;
        DISK.execute(() -> {
            File[] files = level.folder.listFiles();
            if (files != null) for (File file : files) if (file.getName().endsWith(".map")) file.delete();
            level.tiles.clear();
        });
    }

    static final Scene SCENE = new Scene();
    /**
     * `ticks` counts `tick` calls, `spiral` is the current position in `order`, and `order` holds
     * flattened x, z chunk offsets built on first use.
     */
    private static int ticks;
    private static int spiral;
    private static int[] order = new int[0];
    private static final int RADIUS = 16;
    /**
     * Scratch results for one chunk, indexed `(z << 4) | x` with local coordinates. They are
     * written by `surface` and `inside` and read by `scan` in the same call, so scans must not
     * overlap.
     */
    private static final int[] COLORS = new int[256];
    private static final int[] HEIGHTS = new int[256];
    private static final int[] LOWS = new int[256];
    private static final int[] FLOORS = new int[256];
    private static final int[] KINDS = new int[256];
    private static final int[] UNDERS = new int[256];
    private static final int[] UNDER_KINDS = new int[256];

    /**
     * Player position at the previous tick, paired with `tickNanos` for interpolation through
     * `between`.
     */
    static double lastX, lastY, lastZ;
    static long tickNanos;
    private static final int EDGE = 22;

    static boolean wanted() {
        return PrisafenMods.MINIMAP.enabled || PrisafenMods.WORLD_MAP.enabled;
    }

    /**
     * `roofed` wins first; otherwise a dark scene with the caves option uses a layer per 16-block
     * band of player height, and anything else uses "surface".
     */
    static String layer() {
        if (SCENE.roofed) return "roofed";
        return SCENE.dark && caves() ? caveLayer() : "surface";
    }

    static String caveLayer() {
        // For example, y=70 gives "cave4" and y=-5 gives floor(-0.3125)=-1, so "cave-1".
        return "cave" + (int) Math.floor(PrisafenHud.data().y / 16.0);
    }

    /**
     * The minimap's option decides whenever the minimap is enabled; the world map's option is used
     * only otherwise.
     */
    private static boolean caves() {
        return PrisafenMods.MINIMAP.enabled
                ? PrisafenMods.MINIMAP.on("caves")
                : PrisafenMods.WORLD_MAP.on("caves");
    }

    static Level current() {
        PrisafenHud.Data data = PrisafenHud.data();
        return level(data.world, data.dimension, layer());
    }

    /**
     * Called once per game tick. It records the position for interpolation, refreshes the scene,
     * scans chunks near the player and periodically saves and trims tiles.
     */
    static void tick(PrisafenHud.Game game, double oldX, double oldY, double oldZ) {
        if (!wanted()) return;
        PrisafenHud.Data data = PrisafenHud.data();
        // A move of more than 20 blocks in X plus Z, such as a teleport, snaps the interpolation
        // start to the new position so markers do not slide across the map.
        boolean jump = Math.abs(data.x - oldX) + Math.abs(data.z - oldZ) > 20;
        lastX = jump ? data.x : oldX;
        lastY = jump ? data.y : oldY;
        lastZ = jump ? data.z : oldZ;
        tickNanos = System.nanoTime();
        // The scene is cleared and refilled only on even ticks, so blips update at half the tick
        // rate.
        if (ticks % 2 == 0) {
            SCENE.blips.clear();
            game.mapScene(SCENE);
        }
        ticks++;
        if (order.length == 0) order = spiral();
        Level level = current();
        String layer = layer();
        // Chunk of the player: floor, then shift by 4, so x=-0.5 gives -1 >> 4 = -1.
        int centerX = (int) Math.floor(data.x) >> 4, centerZ = (int) Math.floor(data.z) >> 4;
        // The first nine offsets in distance order are the player's chunk and its eight
        // neighbours, so those nine are rescanned in turn, each once every nine ticks.
        scan(game, level, layer, centerX + order[(ticks % 9) * 2],
                centerZ + order[(ticks % 9) * 2 + 1]);
        int done = 0;
        // Then the spiral advances up to 24 offsets, stopping after three successful scans; chunks
        // the game cannot provide return false and do not count.
        for (int tries = 0; tries < 24 && done < 3; tries++) {
            spiral = (spiral + 1) % (order.length / 2);
            if (scan(game, level, layer, centerX + order[spiral * 2], centerZ + order[spiral * 2 + 1]))
                done++;
        }
        // Every 200 ticks, dirty tiles are queued for saving and idle tiles are dropped.
        if (ticks % 200 == 0) {
            saveAll();
            tidy();
        }
    }

    /**
     * Saves everything, then forgets all levels and the scene; `spiral` restarts at the centre,
     * while `ticks` and `order` are kept.
     */
    static void leave() {
        if (LEVELS.isEmpty()) return;
        saveAll();
        LEVELS.clear();
        SCENE.blips.clear();
        SCENE.roofed = SCENE.dark = false;
        spiral = 0;
    }

    // Chunk offsets within RADIUS, nearest first.
    private static int[] spiral() {
        // Every offset inside a circle of radius 16 chunks, sorted by squared distance.
        // `List.sort` is stable, so ties keep their x-then-z order.
        List<int[]> cells = new ArrayList<>();
        for (int x = -RADIUS; x <= RADIUS; x++)
            for (int z = -RADIUS; z <= RADIUS; z++) if (x * x + z * z <= RADIUS * RADIUS)
                cells.add(new int[]{x, z});
        cells.sort((a, b) -> Integer.compare(a[0] * a[0] + a[1] * a[1], b[0] * b[0] + b[1] * b[1]));
        int[] out = new int[cells.size() * 2];
        for (int i = 0; i < cells.size(); i++) {
            out[i * 2] = cells.get(i)[0];
            out[i * 2 + 1] = cells.get(i)[1];
        }
        return out;
    }

    /**
     * Returns false when the chunk is unavailable. Otherwise it fills the scratch arrays for the
     * layer (for cave and roofed layers, from one block above the player's feet down) and copies
     * changed columns into the tile.
     */
    private static boolean scan(PrisafenHud.Game game, Level level, String layer, int chunkX, int chunkZ) {
        Blocks blocks = game.mapChunk(chunkX, chunkZ);
        if (blocks == null) return false;
        if (layer.equals("surface")) surface(blocks);
        else inside(blocks, (int) Math.floor(PrisafenHud.data().y) + 1);
        // 16 chunks per tile edge, so chunk x 17 lies in tile 1.
        Tile tile = level.tile(chunkX >> 4, chunkZ >> 4);
        tile.used = System.currentTimeMillis();
        // The first data for a tile also changes what its neighbours' shading sees.
        if (tile.cells == null) level.shadowed(tile);
        // Start of this chunk inside the tile. Chunk (17, -1) gives chunkX & 15 = 1 and chunkZ &
        // 15 = 15, so base = (15 << 12) | (1 << 4) = 61456, which is tile row 240, column 16.
        int base = ((chunkZ & 15) << 12) | ((chunkX & 15) << 4);
        synchronized (tile) {
            Cells cells = tile.allocate();
            for (int i = 0; i < 256; i++) {
                // i >> 4 is the local z and i & 15 the local x, so this adds z rows of 256 and x
                // columns.
                int index = base + ((i >> 4) << 8) + (i & 15);
                // Columns where the scan found nothing (colour 0) or nothing changed are skipped,
                // so rescanning an unchanged chunk never marks the tile dirty.
                if (COLORS[i] == 0 || (cells.color[index] == COLORS[i]
                        && cells.height[index] == HEIGHTS[i]
                        && cells.kind[index] == KINDS[i]
                        && cells.under[index] == UNDERS[i]
                        && cells.low[index] == LOWS[i]
                        && cells.floor[index] == FLOORS[i]
                        && cells.underKind[index] == UNDER_KINDS[i])) continue;
                // Only height and whether a column is known feed `light`, so only those changes
                // mark the shading stale.
                if (cells.height[index] != HEIGHTS[i] || cells.color[index] == 0)
                    tile.stale = true;
                cells.height[index] = (short) HEIGHTS[i];
                cells.low[index] = (short) LOWS[i];
                cells.floor[index] = (short) FLOORS[i];
                cells.kind[index] = (short) KINDS[i];
                cells.under[index] = UNDERS[i];
                cells.underKind[index] = (short) UNDER_KINDS[i];
                cells.color[index] = COLORS[i];
                tile.dirty = true;
            }
        }
        return true;
    }

    /**
     * Scales each channel by `factor`, caps it at 255 and forces full alpha; 0x804020 at 0.5 gives
     * 0xff402010.
     */
    private static int scaled(int color, float factor) {
        int r = Math.min(255, Math.round(((color >> 16) & 255) * factor));
        int g = Math.min(255, Math.round(((color >> 8) & 255) * factor));
        int b = Math.min(255, Math.round((color & 255) * factor));
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * Kinds without a top texture use their fixed map colour. Otherwise each channel is the
     * texture average times the tint divided by 255: an average of 200 with a tint of 128 gives
     * 100. The tint comes from the world when `kind.tint` is set, and from `kind.fixed` otherwise.
     */
    private static int color(Blocks blocks, int x, int y, int z, int id) {
        PrisafenMapKinds.Kind kind = PrisafenMapKinds.get(id);
        int tint = kind.tint == 0 ? kind.fixed : blocks.tint(x, y, z, kind.tint);
        if (kind.top == null) return 0xff000000 | kind.map;
        int color = 0xff000000;
        for (int shift = 16; shift >= 0; shift -= 8)
            color |= ((kind.average >> shift) & 255) * ((tint >> shift) & 255) / 255 << shift;
        return color;
    }

    // Fills one column: its top block, how deep that block goes and what lies below it.
    private static void column(Blocks blocks, int i, int high, int id, int bottom) {
        int x = i & 15, z = i >> 4;
        boolean fluid = PrisafenMapKinds.get(id).fluid;
        HEIGHTS[i] = high;
        KINDS[i] = id;
        COLORS[i] = color(blocks, x, high, z, id);
        // Walks down while the block below is the same kind, at most 8 blocks, or 16 for fluids.
        // `under` is left holding the first different block read, the same id when a limit stopped
        // the walk, or 0 for air.
        int low = high, under = 0, depth = fluid ? 16 : 8;
        while (low > bottom && high - low < depth && (under = blocks.at(x, low - 1, z)) == id)
            low--;
        LOWS[i] = low;
        int below = low - 1, search = Math.max(bottom, low - 40);
        int floorId = under;
        while (floorId == 0 && below > search) floorId = blocks.at(x, --below, z);
        // With nothing found, the floor takes the top's kind and `below` stays at the search
        // limit.
        if (floorId == 0) floorId = id;
        String plant = blocks.plant(x, high + 1, z);
        // A plant above changes only the stored kind, not the colour already computed.
        if (plant != null) KINDS[i] = PrisafenMapKinds.planted(id, plant);
        FLOORS[i] = below;
        UNDER_KINDS[i] = floorId;
        // The under colour reuses the top colour when the floor is the same kind, saving a second
        // lookup.
        UNDERS[i] = floorId == id ? COLORS[i] : color(blocks, x, below, z, floorId);
    }

    /**
     * For each of the 256 columns, the first non-air block going down from `top` becomes the
     * column; a column with none keeps colour 0 and `scan` skips it.
     */
    static void surface(Blocks blocks) {
        int bottom = blocks.bottom();
        for (int i = 0; i < 256; i++) {
            COLORS[i] = 0;
            for (int y = blocks.top(i & 15, i >> 4); y >= bottom; y--) {
                int id = blocks.at(i & 15, y, i >> 4);
                if (id != 0) {
                    column(blocks, i, y, id, bottom);
                    break;
                }
            }
        }
    }

    static void inside(Blocks blocks, int eye) {
        // Looks at most 40 blocks below the eye level.
        int bottom = Math.max(blocks.bottom(), eye - 40);
        for (int i = 0; i < 256; i++) {
            int x = i & 15, z = i >> 4;
            COLORS[i] = 0;
            int overhead = blocks.at(x, eye, z);
            // Open or fluid space at eye level: shows the first non-air block below, brighter near
            // the eye and darker deeper. The factor is 1.1 at eye level and 0.92 ten blocks down.
            if (overhead == 0 || PrisafenMapKinds.get(overhead).fluid) {
                for (int y = eye; y >= bottom; y--) {
                    int id = blocks.at(x, y, z);
                    if (id == 0) continue;
                    column(blocks, i, y, id, bottom);
                    COLORS[i] = scaled(COLORS[i], 1.1f - (eye - y) * 0.018f);
                    break;
                }
                continue;
            }
            // A solid block at eye level is drawn as a dark ceiling at 38% brightness, with
            // one-block heights just above the eye.
            COLORS[i] = UNDERS[i] = scaled(color(blocks, x, eye, z, overhead), 0.38f);
            HEIGHTS[i] = LOWS[i] = eye + 1;
            FLOORS[i] = eye;
            KINDS[i] = UNDER_KINDS[i] = overhead;
        }
    }

    // Bakes shadow, occlusion and slope shading for a tile, looking 22 blocks into its neighbours.
    private static void light(Level level, Tile tile) {
        Cells cells = tile.cells;
        if (cells == null) return;
        tile.stale = false;
        tile.lightAt = System.currentTimeMillis();
        // 300 = 22 + 256 + 22, so `high` covers the tile plus a 22-block margin of neighbour
        // heights, with `Short.MIN_VALUE` for unknown columns.
        int scan = 300;
        short[] high = new short[scan * scan];
        for (int z = 0; z < scan; z++)
            for (int x = 0; x < scan; x++) {
                int wx = x - 22, wz = z - 22;
                Cells source = cells;
                // A non-zero shift means the window position lies in a neighbour tile; wx=-5 gives
                // tile offset -1 and local index 251.
                if ((wx >> 8 | wz >> 8) != 0) {
                    Tile next = level.known(tile.x + (wx >> 8), tile.z + (wz >> 8));
                    source = next == null ? null : next.cells;
                }
                int index = ((wz & 255) << 8) | (wx & 255);
                high[z * scan + x] = source == null || source.color[index] == 0
                        ? Short.MIN_VALUE : source.height[index];
            }
        int[] step = new int[23];
        // Offsets i blocks toward negative x and z, the direction of the light. i=10 gives dx=-8
        // and dz=-6; at i=22 it gives -18 and -12, still inside the margin.
        for (int i = 1; i <= 22; i++) step[i] = -(int) Math.round(i * 0.83) - (int) Math.round(i * 0.56) * scan;
        int[] wide = {-1, 1, -scan, scan, -scan - 1, -scan + 1, scan - 1, scan + 1,
                -3, 3, -3 * scan, 3 * scan, -2 - 2 * scan, 2 - 2 * scan, 2 * scan - 2, 2 * scan + 2};
        byte[] out = new byte[SIZE * SIZE];
        for (int z = 0; z < SIZE; z++)
            for (int x = 0; x < SIZE; x++) {
                int index = (z + 22) * scan + x + 22, center = high[index];
                if (center == Short.MIN_VALUE) continue;
                float blocked = 0;
                // A column on the ray counts as blocking when it rises above a line climbing 0.8
                // per block. A column 3 away and 5 higher gives (5-2.4)*0.6 = 1.56, capped to 1,
                // which ends the loop.
                for (int i = 1; i <= 22 && blocked < 1; i++) {
                    float amount = high[index + step[i]] - center - i * 0.8f;
                    if (amount > 0) blocked = Math.max(blocked, Math.min(1, amount * 0.6f));
                }
                int signal = 0;
                // Eight direct neighbours plus eight 2 to 3 blocks away; each higher one adds up
                // to 4, so the signal ranges from 0 to 64 for ambient occlusion.
                for (int offset : wide) {
                    int amount = high[index + offset] - center;
                    if (amount > 0) signal += Math.min(4, amount);
                }
                // Compares the two diagonal neighbours; an east side 5 blocks above the west gives
                // a slope of -0.14 within the ±0.16 clamp.
                int west = high[index - 1 - scan], east = high[index + 1 + scan];
                float slope = west == Short.MIN_VALUE || east == Short.MIN_VALUE ? 0
                        : Math.max(-0.16f, Math.min(0.16f, (east - west) * -0.028f));
                // Open flat ground gives 1.06 * 128 = 135.68, stored as 136. `walk` divides by
                // 128, and the minimum of 1 keeps 0 for columns that were never shaded.
                float value = (1.06f + slope) * (1 - blocked * 0.4f) * (1 - 0.5f * signal / 64f);
                out[z * SIZE + x] = (byte) Math.max(1, Math.min(255, Math.round(value * 128f)));
            }
        tile.light = out;
    }

    /**
     * Half the processors, kept between 1 and 4.
     */
    private static final int HANDS = Math.max(1, Math.min(4,
            Runtime.getRuntime().availableProcessors() / 2));
    private static final ExecutorService HELPERS = Executors.newFixedThreadPool(HANDS, task -> {
        Thread thread = new Thread(task, "PRISAFEN map helper");
        thread.setDaemon(true);
        thread.setPriority(Thread.NORM_PRIORITY - 2);
        return thread;
    });
    /**
     * Blocks beyond the screen edge that `walk` samples in tilted views, so tall columns just off
     * screen can still rise into view.
     */
    private static final int REACH = 120;
    private static final double THICK = 14.0;

    /**
     * Submits every job to the helper pool and waits for all of them; any failure comes back as
     * `IllegalStateException`, which `Screen` catches.
     */
    private static void together(List<Runnable> jobs) {
        List<Future<?>> started = new ArrayList<>();
        for (Runnable job : jobs) started.add(HELPERS.submit(job));
        try {
            for (Future<?> future : started) future.get();
        } catch (Exception error) {
            throw new IllegalStateException(error);
        }
    }

    // Shades visible tiles that need it; returns true when some were left for later.
    private static boolean light(View view) {
        // Half the screen diagonal in blocks, with height stretched by 1/flat, plus a 24-block
        // margin. A 200x200 view at scale 2 and flat 1 gives 141.4/2 + 24 ≈ 94.7 blocks.
        double far = Math.hypot(view.width / 2.0, view.height / 2.0 / view.flat)
                / view.scale + 24;
        long now = System.currentTimeMillis();
        List<Runnable> jobs = new ArrayList<>();
        for (Tile tile : view.level.tiles.values()) {
            // Skips tiles with no data, tiles already lit and not stale, and stale tiles lit less
            // than 800 ms ago, which limits how often a changing tile is rebaked.
            if (tile.cells == null || (tile.light != null
                    && (!tile.stale || now - tile.lightAt <= 800))) continue;
            if (tile.x * (double) SIZE > view.x + far
                    || tile.x * (double) SIZE + SIZE < view.x - far
                    || tile.z * (double) SIZE > view.z + far
                    || tile.z * (double) SIZE + SIZE < view.z - far) continue;
            // When a 17th tile qualifies, the 16 gathered are lit and true reports that more
            // remain, which makes `Screen` repaint sooner.
            if (jobs.size() >= 16) return run(jobs);
            jobs.add(() -> light(view.level, tile));
        }
        run(jobs);
        return false;
    }

    private static boolean run(List<Runnable> jobs) {
        // Always true; the caller that finishes the whole list ignores the result.
        if (!jobs.isEmpty()) together(jobs);
        return true;
    }

    /**
     * Camera settings: `x` and `z` are the world centre, `ground` the height drawn at the screen
     * centre, `scale` pixels per block, `turn` degrees and `flat` the cosine of the tilt. `light`
     * is a brightness multiplier, `round` a corner radius and `border` a width, and `background`
     * fills empty pixels.
     */
    static final class View {
        Level level;
        int width, height;
        double x, z, ground;
        double scale = 1, turn;
        double flat = 1;
        double light = 1;
        boolean grid;
        volatile boolean unlit;
        int round, border, borderColor, background;

        /**
         * Direction drawn toward the top of the screen; turn 0 gives (0, -1), so negative z points
         * up.
         */
        private double upX() {
            return Math.sin(Math.toRadians(turn));
        }

        private double upZ() {
            return -Math.cos(Math.toRadians(turn));
        }

        double rise() {
            // Sine of the tilt; flat 0.86 gives sqrt(1 - 0.7396) ≈ 0.51, and flat 1 gives 0.
            return Math.sqrt(Math.max(0, 1 - flat * flat));
        }

        /**
         * With turn 0, screen x = width/2 + dx*scale and screen y = height/2 + dz*scale*flat - (y
         * - ground)*scale*rise.
         */
        double[] point(double worldX, double worldY, double worldZ) {
            double dx = worldX - x, dz = worldZ - z;
            double ux = upX(), uz = upZ();
            return new double[]{
                    width / 2.0 + (dx * -uz + dz * ux) * scale,
                    height / 2.0 - (dx * ux + dz * uz) * scale * flat
                            - (worldY - ground) * scale * rise()};
        }

        /**
         * Moves the centre by a drag in pixels, undoing the projection in `point` for ground-level
         * motion.
         */
        void move(double right, double turnedUp) {
            double ux = upX(), uz = upZ();
            double sideways = right / scale, up = -turnedUp / scale / flat;
            x += sideways * -uz + up * ux;
            z += sideways * ux + up * uz;
        }

        /**
         * Compares every setting that affects the picture, so `Screen` can skip repainting an
         * unchanged view; `unlit` is not compared.
         */
        boolean same(View other) {
            return other != null && level == other.level && width == other.width
                    && height == other.height && x == other.x && z == other.z
                    && ground == other.ground && scale == other.scale
                    && turn == other.turn && flat == other.flat
                    && light == other.light && grid == other.grid
                    && round == other.round && border == other.border
                    && borderColor == other.borderColor && background == other.background;
        }
    }

    static void paint(View view, int[] out) {
        // Lighting is baked first so this paint sees it; `unlit` records whether tiles were left
        // for later.
        view.unlit = light(view);
        List<Runnable> jobs = new ArrayList<>();
        final int strip = 16;
        AtomicInteger next = new AtomicInteger();
        // Workers claim 16-column strips from a shared counter, draw each column top to bottom
        // into `part`, then copy it row by row into `out`.
        Runnable work = () -> {
            int[] part = new int[strip * view.height];
            for (int start = next.getAndAdd(strip); start < view.width; start = next.getAndAdd(strip)) {
                int amount = Math.min(strip, view.width - start);
                // Cleared per strip because `walk` treats 0 as an unpainted pixel.
                Arrays.fill(part, 0);
                for (int c = 0; c < amount; c++)
                    walk(view, start + c, -1, part, c * view.height);
                for (int y = 0; y < view.height; y++)
                    for (int c = 0; c < amount; c++)
                        out[y * view.width + start + c] = part[c * view.height + y];
            }
        };
        // Views under 150,000 pixels, such as 300x300 = 90,000, are painted on the calling thread;
        // larger ones are split across `HANDS` copies of the same worker.
        if (view.width * view.height < 150_000) work.run();
        else {
            for (int hand = 0; hand < HANDS; hand++) jobs.add(work);
            together(jobs);
        }
        finish(view, out);
    }

    static int[] pick(View view, int x, int y) {
        // Returns {x, y, z} of the block drawn at the pixel, or null; it draws into a throwaway
        // column.
        return y < 0 || y >= view.height ? null
                : walk(view, x, y, new int[view.height], 0);
    }

    // Marches one screen column front to back over the map; returns the block drawn at row targetY.
    private static int[] walk(View view, int x, int targetY, int[] screen, int base) {
        double ux = view.upX(), uz = view.upZ(), rise = view.rise();
        boolean flat = rise < .01;
        // This column's offset from the centre in blocks, along the screen's right axis; `sampleX`
        // and `sampleZ` are where that lane crosses the centre line.
        double lane = (x + .5 - view.width / 2.0) / view.scale;
        double sampleX = view.x + lane * -uz, sampleZ = view.z + lane * ux;
        double step = view.scale * view.flat, veil = view.scale * rise;
        // In tilted views the march starts and ends `reach` blocks beyond the screen edges;
        // top-down views need no margin.
        double reach = flat ? 0 : REACH * rise / view.flat;
        double far = view.height / 2.0 / step + reach, near = -view.height / 2.0 / step - reach;
        double pad = 1 / view.scale;
        // World distance covered by one screen row at ground level, so each step advances about
        // one row.
        double stride = 1 / step;
        // Texture detail chosen by zoom: scale 13 or more uses 16 texels per block edge, 6.5 uses
        // 8, 3.2 uses 4, 1.6 uses 2, and anything lower uses flat colour.
        int depth = view.scale >= 13 ? 4 : view.scale >= 6.5 ? 3
                : view.scale >= 3.2 ? 2 : view.scale >= 1.6 ? 1 : 0;
        int detail = 1 << depth;
        boolean seams = view.scale >= 6;
        // Starts at the multiple of `stride` at or before `near`.
        double start = Math.floor(near / stride) * stride;
        // Rows from `low` down are already covered. The march goes from the bottom of the screen
        // upward, front to back, and stops once `low` reaches 0.
        int test = targetY, low = view.height;
        boolean steep = false;
        Tile lastTile = null;
        int tileX = Integer.MIN_VALUE, tileZ = 0;
        int lastCellX = Integer.MIN_VALUE, lastCellZ = 0;
        Cells cells = null;
        byte[] light = null;
        PrisafenMapKinds.Kind kind = null, covering = null;
        for (double travel = start; travel < far && low > 0; travel += stride) {
            double px = sampleX + (travel + stride * .5) * ux;
            double pz = sampleZ + (travel + stride * .5) * uz;
            int cx = floor(px), cz = floor(pz);
            // The tile is looked up only on entering a new tile and marked used so `tidy` keeps
            // it; panning into new areas creates tiles and starts their loads.
            if (cx >> 8 != tileX || cz >> 8 != tileZ || lastTile == null) {
                tileX = cx >> 8;
                tileZ = cz >> 8;
                lastTile = view.level.tile(tileX, tileZ);
                lastTile.used = System.currentTimeMillis();
                cells = lastTile.cells;
                light = lastTile.light;
            }
            int index = ((cz & 255) << 8) | (cx & 255);
            int tone = cells == null ? 0 : cells.color[index];
            // `changed` means a new block column was entered, and `across` that an x boundary was
            // crossed, so the visible wall is an east or west face.
            boolean changed = cx != lastCellX || cz != lastCellZ;
            boolean across = cx != lastCellX;
            lastCellX = cx;
            lastCellZ = cz;
            if (tone == 0) {
                // A gap in the data resets `steep`, so the next known column draws its lower wall
                // with the fade.
                steep = false;
                continue;
            }
            int cellHeight = cells.height[index];
            int cellLow = cells.low[index], cellFloor = cells.floor[index];
            if (changed) {
                kind = PrisafenMapKinds.get(cells.kind[index]);
                covering = PrisafenMapKinds.get(cells.underKind[index]);
            }
            double screenY = view.height / 2.0 - travel * step + view.ground * veil;
            int topY = (int) Math.round(screenY - (cellHeight + 1) * veil - 1);
            // Baked light divided by 128; missing or zero light counts as 1, then the view's
            // brightness is applied.
            float brightness = light == null ? 1 : (light[index] & 255) / 128f;
            if (brightness == 0) brightness = 1;
            brightness *= (float) view.light;
            double inX = px - cx, inZ = pz - cz;
            // A top face is drawn only if its row is on screen, above the covered part and still
            // empty.
            if (topY >= 0 && topY < low && screen[base + topY] == 0) {
                float amount = brightness;
                int painted = tone;
                int bed = 0x808080;
                // Water-like fluids blend the floor colour, darkened by depth, toward the fluid
                // colour. Depth 4 darkens the floor to 0.78 and mixes 0.62 of the fluid over it;
                // depths of 1 or less get a slight brightening.
                if (kind.fluid && !kind.lava) {
                    int waterDepth = Math.min(16, cellHeight - cellFloor);
                    int ground = scaled(cells.under[index], .9f - waterDepth * .03f);
                    painted = mix(ground, tone, Math.min(.86, .46 + waterDepth * .04));
                    if (waterDepth <= 1) amount *= 1.06f;
                }
                // With a top texture, picks the texel under the sample point; otherwise applies a
                // per-block hash jitter between 0.975 and 1.024.
                if (depth > 0 && kind.top != null)
                    bed = kind.top[depth][((int) (inZ * detail)) * detail
                            + (int) (inX * detail)];
                else amount *= .975f + (((cx * 73856093) ^ (cz * 19349663)) >>> 4 & 7) * .007f;
                // An overlay texel that is drawn over the top only when its alpha is non-zero.
                int covered = kind.over == null ? 0
                        : kind.over[depth][((int) (inZ * detail)) * detail
                                + (int) (inX * detail)];
                // From scale 6, block edges next to a lower neighbour in the same tile are lit on
                // the west and north sides (×1.16) and darkened on the east and south sides
                // (×0.86).
                if (seams && !kind.fluid) {
                    if (inX < pad && lower(cells, index, -1, 0, cellHeight)
                            || inZ < pad && lower(cells, index, 0, -1, cellHeight))
                        amount *= 1.16f;
                    else if (inX > 1 - pad && lower(cells, index, 1, 0, cellHeight)
                            || inZ > 1 - pad && lower(cells, index, 0, 1, cellHeight))
                        amount *= .86f;
                }
                // Darkens a one-pixel line along every 16-block chunk border.
                if (view.grid && (px - Math.floor(px / 16) * 16 < pad
                        || pz - Math.floor(pz / 16) * 16 < pad)) amount *= .72f;
                int tinted = lit(painted, bed, amount);
                if (covered >>> 24 != 0)
                    tinted = mix(tinted, lit(covered, 0x808080, amount) & 0xffffff
                            | (covered & 0xff000000), 1);
                screen[base + topY] = tinted;
                // In picking mode, the block whose top lands on the asked row is returned at once.
                if (topY == test) return new int[]{cx, cellHeight, cz};
            }
            // Top-down views have no walls, so the row simply becomes covered.
            if (flat) {
                if (topY < low) low = Math.max(0, topY);
                steep = true;
                continue;
            }
            if (changed) {
                // Wall brightness depends on which face is visible and the view direction, from
                // 0.62 to 0.80; `edge` is the position along that face, used for the texture
                // column.
                float amount = brightness * (across ? ux > 0 ? 0.80f : 0.62f : uz > 0 ? 0.74f : 0.66f);
                double edge = across ? inZ : inX;
                // The front wall of the top run spans from just under its top face to where the
                // run ends at `cellLow`.
                wall(screen, base, topY + 1, Math.min(low,
                                (int) Math.round(screenY - cellLow * veil)),
                        screenY, veil, kind, tone, amount, edge, depth, 0);
                if (test >= 0 && test < view.height && screen[base + test] != 0)
                    return new int[]{cx, cellHeight, cz};
                // A gap between the floor and the top run gets a darker wall for the floor block.
                // After a gap in the data it fades out over 14 blocks of height; otherwise it
                // reaches down to the covered rows.
                boolean cliff = cellFloor + 1 < cellLow;
                int belowTop = (int) Math.round(screenY - (cellFloor + 1) * veil);
                if (cliff) amount *= .72f;
                wall(screen, base, belowTop, steep ? low
                                : (int) Math.min(low, belowTop + 14 * veil),
                        screenY, veil, covering, cells.under[index],
                        amount, edge, depth, steep ? 0 : 14 * veil);
                // After a faded wall, rows more than 14 blocks under the floor top count as
                // covered.
                if (!steep) low = Math.min(low,
                        Math.max(0, (int) (belowTop + 14 * veil)));
                if (test >= 0 && test < view.height && screen[base + test] != 0)
                    return new int[]{cx, cellFloor, cz};
            }
            // A floor separated from the top run also shows its own top face, at 62% of the view
            // brightness.
            if (cellFloor + 1 < cellLow) {
                int topFloor = (int) Math.round(screenY - (cellFloor + 1) * veil - 1);
                if (topFloor >= 0 && topFloor < low && screen[base + topFloor] == 0) {
                    int bed = depth > 0 && covering.top != null
                            ? covering.top[depth][((int) (inZ * detail)) * detail
                            + (int) (inX * detail)]
                            : 0x808080;
                    int painted = lit(cells.under[index], bed,
                            (float) view.light * .62f);
                    screen[base + topFloor] = painted;
                    if (topFloor == test)
                        return new int[]{cx, cellFloor, cz};
                }
            }
            while (low > 0 && screen[base + low - 1] != 0) low--;
            // Any drawn column makes the next column's lower wall run its full length.
            steep = true;
        }
        return null;
    }

    private static boolean lower(Cells cells, int index, int dx, int dz, int high) {
        // A neighbour outside this tile has x or z of -1 or 256, so the shift is non-zero and the
        // result is false.
        int x = (index & 255) + dx, z = (index >> 8) + dz;
        if ((x | z) >> 8 != 0) return false;
        int near = (z << 8) | x;
        return cells.color[near] != 0 && cells.height[near] < high;
    }

    private static void wall(int[] screen, int base, int top, int bottom,
                             double worldY, double veil, PrisafenMapKinds.Kind kind, int color,
                             float amount, double inFace, int depth, double fade) {
        // Fills only empty rows from `top` to `bottom`. `worldY` is the screen row of height 0, so
        // `level` is the world height at each row, and its fraction picks the texture row, with
        // row 0 at the top of a block.
        int detail = 1 << depth;
        int texel = (int) (inFace * detail);
        int[] sideTex = depth > 0 && kind.side != null ? kind.side[depth] : null;
        for (int y = Math.max(0, top); y < bottom; y++) {
            if (screen[base + y] != 0) continue;
            int bed = 0x808080;
            if (sideTex != null) {
                double level = (worldY - y - .5) / veil;
                int row = (int) ((1 - (level - Math.floor(level))) * detail * .9999);
                bed = sideTex[row * detail + texel];
            }
            float factor = amount;
            // With a fade, brightness drops linearly over `fade` rows to no less than 8%.
            if (fade > 0) factor *= (float) Math.max(.08, 1 - (y - top) / fade);
            int painted = lit(color, bed, factor);
            // Raw kinds blend a flat colour with a gray textured shade, 75% texture at the finest
            // detail and 40% otherwise.
            if (sideTex != null && kind.raw)
                painted = mix(lit(color, 0x808080, factor * .9f),
                        lit(0xff808080, bed, factor),
                        depth == 4 ? .75 : .4);
            screen[base + y] = painted;
        }
    }

    // Multiplies colour by texel and shade, keeping shadows slightly cooler.
    private static int lit(int color, int bed, float amount) {
        // A bed of 0x808080 and an amount of 1 leave the colour unchanged. Below 1, blue is
        // darkened less than red: an amount of 0.5 gives red 128, blue 145 and green 132. Below
        // 0.3 all three are equal.
        int red = (int) (amount * 256), blue = amount < 1
                ? (int) ((amount * .86f + .14f) * 256) : red;
        int green = (red * 3 + blue) >> 2;
        if (amount < .3f) green = blue = red;
        red = ((((color >> 16) & 255) * ((bed >> 16) & 255)) >> 7) * red >> 8;
        green = ((((color >> 8) & 255) * ((bed >> 8) & 255)) >> 7) * green >> 8;
        blue = (((color & 255) * (bed & 255)) >> 7) * blue >> 8;
        // Afterwards each channel is pushed away from its luminance by 5/32 to add saturation.
        int gray = (red * 77 + green * 151 + blue * 28) >> 8;
        red += (red - gray) * 5 >> 5;
        green += (green - gray) * 5 >> 5;
        blue += (blue - gray) * 5 >> 5;
        return 0xff000000 | Math.max(0, Math.min(255, red)) << 16
                | Math.max(0, Math.min(255, green)) << 8
                | Math.max(0, Math.min(255, blue));
    }

    private static int floor(double value) {
        // A cast truncates toward zero, so negatives are stepped down: -0.5 gives -1, while -2.0
        // stays -2.
        int whole = (int) value;
        return value < whole ? whole - 1 : whole;
    }

    private static void finish(View view, int[] screen) {
        int width = view.width, height = view.height;
        int amount = width * height;
        // Empty pixels take the background colour, if one is set.
        if (view.background != 0)
            for (int i = 0; i < amount; i++) if (screen[i] == 0) screen[i] = view.background;
        if (view.round <= 0 && view.border <= 0) return;
        // The corner radius is capped at half the shorter side.
        double radius = Math.min(view.round, Math.min(width, height) / 2.0);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                // Distance past the corner circle's centre on each axis. Near corners `inside` is
                // the radius minus the distance to that centre; elsewhere it is the distance to
                // the nearest edge. Radius 10 at pixel (0, 0) gives 10 - 13.43 = -3.43, so the
                // pixel is cleared.
                double across = Math.max(0, Math.max(radius - x - .5, x + .5 - (width - radius)));
                double down = Math.max(0, Math.max(radius - y - .5, y + .5 - (height - radius)));
                double inside = across > 0 && down > 0 || radius > 0 && (across > 0 || down > 0)
                        ? radius - Math.sqrt(across * across + down * down)
                        : Math.min(Math.min(x + .5, width - x - .5),
                        Math.min(y + .5, height - y - .5));
                int index = y * width + x;
                if (inside <= -.5) screen[index] = 0;
                else {
                    int painted = screen[index];
                    // Pixels within the border width blend toward `borderColor`, and pixels within
                    // half a pixel of the edge have their alpha scaled down for a smooth edge.
                    if (inside < view.border + .5)
                        painted = mix(painted, view.borderColor,
                                Math.min(1, view.border + .5 - inside));
                    if (inside < .5)
                        painted = painted & 0xffffff | (int) ((painted >>> 24)
                                * (inside + .5)) << 24;
                    screen[index] = painted;
                }
            }
    }

    static int mix(int base, int over, double amount) {
        // The blend amount is scaled by the overlay's alpha, so a fully transparent overlay leaves
        // the base unchanged; the result's alpha moves toward 255 by the same amount.
        amount *= (over >>> 24) / 255.0;
        int red = (int) (((base >> 16) & 255) * (1 - amount)
                + ((over >> 16) & 255) * amount);
        int green = (int) (((base >> 8) & 255) * (1 - amount)
                + ((over >> 8) & 255) * amount);
        int blue = (int) ((base & 255) * (1 - amount) + (over & 255) * amount);
        int alpha = (int) ((base >>> 24) * (1 - amount) + 255 * amount);
        return alpha << 24 | red << 16 | green << 8 | blue;
    }

    // Paints views on the painter thread; state 0 idle, 1 painting, 2 finished.
    static final class Screen {
        final Picture picture;
        View shown;
        private View asked, finished;
        private long askedAt;
        private int[] spare = new int[0];
        private volatile int state;

        Screen(String name) {
            picture = new Picture(name);
        }

        /**
         * Called every frame by the drawing side. A finished paint is swapped into the picture and
         * the old array kept as the next buffer. A new paint starts only when idle and the view
         * has changed or `delay` ms have passed; if the shown paint left tiles unlit, the wait is
         * 60 ms.
         */
        void update(View view, long delay) {
            if (state == 2) {
                int[] old = picture.argb;
                picture.argb = spare;
                spare = old;
                picture.width = finished.width;
                picture.height = finished.height;
                picture.dirty = true;
                shown = finished;
                state = 0;
            }
            long now = System.currentTimeMillis();
            if (state != 0 || (view.same(asked)
                    && now - askedAt < (shown == null || !shown.unlit ? delay : 60)))
                return;
            asked = view;
            askedAt = now;
            state = 1;
            PAINTER.execute(() -> {
                try {
                    int amount = view.width * view.height;
                    // The spare buffer is reused when the size matches and cleared, because
                    // painting treats 0 as empty.
                    if (spare.length != amount) spare = new int[amount];
                    else Arrays.fill(spare, 0);
                    PrisafenMap.paint(view, spare);
                    finished = view;
                    // `state` is volatile and written after `finished`, so `update` sees the
                    // finished view and buffer once it reads 2.
                    state = 2;
                } catch (Throwable error) {
                    System.out.println("[PRISAFEN] Map painting failed: " + error);
                    state = 0;
                }
            });
        }
    }

    /**
     * Values for `View.flat` in the same order as `ANGLE_NAMES`; 1 looks straight down.
     */
    private static final double[] ANGLES = {1, 0.86, 0.71, 0.55};
    static final String[] ANGLE_NAMES = {"From above", "Slightly angled", "Angled", "Low"};

    static double flat(PrisafenMods.Mod mod) {
        return ANGLES[mod.get("angle").index()];
    }

    /**
     * Dims only in the overworld with the night option on and the scene not dark. Darkness ramps
     * up over ticks 12000 to 13800, stays full until 22200 and ramps down by 23800. Time 12900
     * gives 0.5 darkness and 0.75 brightness, rounded to steps of 1/40.
     */
    static double light(PrisafenMods.Mod mod) {
        if (!mod.on("night") || !"minecraft:overworld".equals(PrisafenHud.data().dimension)
                || SCENE.dark) return 1;
        long time = SCENE.time;
        double dark = time >= 12000 && time < 23800
                ? time < 13800 ? (time - 12000) / 1800.0 : time < 22200
                ? 1 : (23800 - time) / 1600.0 : 0;
        return Math.round((1 - dark * .5) * 40) / 40.0;
    }

    static double partial() {
        // Fraction of a 50 ms tick elapsed since the last `tick`, clamped to 0..1.
        return Math.max(0, Math.min(1, (System.nanoTime() - tickNanos) / 50_000_000.0));
    }

    static double between(double old, double current) {
        return old + (current - old) * partial();
    }

    static String clock() {
        long time = SCENE.time;
        // Tick 0 shows 06:00, 1500 shows 07:30 and 18000 shows 00:00.
        return String.format(Locale.ROOT, "%02d:%02d",
                (time / 1000 + 6) % 24, time % 1000 * 60 / 1000);
    }

    static int color(int kind) {
        return kind == PLAYER ? 0xffffffff : kind == HOSTILE ? 0xffef5b72
                : kind == PASSIVE ? 0xff7cfc6b : 0xffffd34d;
    }

    static boolean shows(PrisafenMods.Mod mod, Blip blip) {
        return mod.on(blip.kind == PLAYER ? "players" : blip.kind == HOSTILE ? "hostile"
                : blip.kind == PASSIVE ? "passive" : "items");
    }

    static void player(PrisafenHud.Canvas out, PrisafenMods.Mod mod, Blip blip) {
        // Two overlapping dark rectangles form an outline with notched corners.
        out.rect(-6, -5, 6, 5, 0xff10161c);
        out.rect(-5, -6, 5, 6, 0xff10161c);
        // Falls back to a coloured square when heads are off, the name is empty or the head cannot
        // be drawn.
        if (!mod.on("heads") || blip.name.isEmpty() || !out.head(blip.name, -5, -5, 10))
            out.rect(-4, -4, 4, 4, color(PLAYER));
        if (mod.on("playernames") && !blip.name.isEmpty()) {
            int width = out.textWidth(blip.name);
            out.rect(-width / 2 - 3, 8, width - width / 2 + 3, 20, 0xb0060a10);
            out.text(blip.name, -width / 2, 10, 0xffffffff, true);
        }
    }

    static float playerSize(PrisafenMods.Mod mod) {
        // The head size option is a percentage, so 150 gives a factor of 1.5.
        return mod.get("headsize").decimal() / 100f;
    }

    /**
     * Four x, y vertices of the arrow outline in a 36-unit box around the origin, with the tip at
     * y=-11 and the notch at y=4.5.
     */
    private static final double[] ARROW = {
            0, -11, 8.5, 9,
            0, 4.5, -8.5, 9
    };

    /**
     * Caches one rendered arrow; `degrees` starts as NaN, so the first comparison fails and the
     * first draw always paints.
     */
    static final class Arrow {
        private final Picture picture;
        private double degrees = Double.NaN;
        private int color;

        Arrow(String name) {
            picture = new Picture(name);
            picture.smooth = true;
        }

        void draw(PrisafenHud.Canvas out, double turn, int color) {
            // Repaints only when the turn moved by 0.4 degrees or more or the colour changed.
            if (!(Math.abs(turn - degrees) < .4) || color != this.color) {
                this.degrees = turn;
                this.color = color;
                paint();
            }
            // The 96-pixel image is drawn into a 36-unit square centred on the origin.
            out.picture(picture, -18, -18, 36, 36, 1);
        }

        // Renders the arrow with outline, shading and a soft drop shadow.
        private void paint() {
            int size = 96;
            int[] pixels = new int[size * size];
            double sin = Math.sin(Math.toRadians(degrees));
            double cos = Math.cos(Math.toRadians(degrees));
            // Arrow units per pixel, 0.375, and the pixel centre is mapped into arrow space
            // rotated by `degrees`.
            double cell = 36.0 / size;
            for (int y = 0; y < size; y++)
                for (int x = 0; x < size; x++) {
                    double px = (x + .5) * cell - 18;
                    double py = (y + .5) * cell - 18;
                    double up = px * cos + py * sin;
                    double right = -px * sin + py * cos;
                    double distance = away(up, right);
                    double dropX = px;
                    // The shadow samples the shape shifted 1.2 units down, fades out over 4 units
                    // and reaches at most 42% opacity.
                    double dropY = py - 1.2;
                    double shadowUp = dropX * cos + dropY * sin;
                    double shadowRight = -dropX * sin + dropY * cos;
                    double shadow = .42 * Math.max(0, Math.min(1, (4.6
                            - away(shadowUp, shadowRight)) / 4));
                    // `outline` covers the shape grown by 1.9 units and `face` the shape itself,
                    // each smoothed over one pixel. Colour fades to white where only the outline
                    // covers, giving a white rim.
                    double outline = Math.max(0, Math.min(1, (1.9 - distance) / cell + .5));
                    double face = Math.max(0, Math.min(1, -distance / cell + .5));
                    // The half toward the tip is brighter (×1.16) than the back half (×0.8), with
                    // a mild gradient across the width.
                    double leaning = Math.max(0, Math.min(1, .5 - up / cell));
                    double depth = (leaning * 1.16 + (1 - leaning) * .8)
                            * (1.05 - (right + 11) / 20 * .12);
                    // The outline is composited over the shadow, and colour is divided by `alpha`,
                    // so shadow-only pixels come out black at the shadow's opacity.
                    double alpha = outline + shadow * (1 - outline);
                    if (alpha <= 0) continue;
                    int argb = ((int) Math.round(alpha * 255)) << 24;
                    for (int shift = 16; shift >= 0; shift -= 8) {
                        double base = Math.min(255, ((color >> shift) & 255) * depth);
                        double blended = 255 + (base - 255) * face;
                        argb |= (int) Math.round(blended * outline
                                / alpha) << shift;
                    }
                    pixels[y * size + x] = argb;
                }
            picture.argb = pixels;
            picture.width = picture.height = size;
            picture.dirty = true;
        }

        // Signed distance to the arrow outline, negative inside.
        private static double away(double x, double y) {
            // Distance to each edge uses the projection onto that segment, clamped to its ends;
            // inside is decided by counting edge crossings of a ray toward positive x.
            double distance = Double.MAX_VALUE;
            boolean inside = false;
            for (int i = 0; i < ARROW.length; i += 2) {
                int j = (i + 2) % ARROW.length;
                double ax = ARROW[i], ay = ARROW[i + 1];
                double bx = ARROW[j], by = ARROW[j + 1];
                double amount = Math.max(0, Math.min(1, ((x - ax) * (bx - ax)
                        + (y - ay) * (by - ay)) / ((bx - ax) * (bx - ax)
                        + (by - ay) * (by - ay))));
                distance = Math.min(distance, Math.hypot(x - ax - (bx - ax) * amount,
                        y - ay - (by - ay) * amount));
                if (ay > y != by > y && x < (bx - ax) * (y - ay) / (by - ay) + ax)
                    inside = !inside;
            }
            return inside ? -distance : distance;
        }
    }

    /**
     * Only static members are used; no instances are made.
     */
    private PrisafenMap() {
    }
}
