/*
 * Keeps per-hand placement measures and per-item-kind size percentages in static arrays, persisted
 * as a properties file. load() must come first: it fixes the file and replaces values from it,
 * clamping each and using defaults for bad numbers. Every setter clamps, stores and calls save(),
 * which snapshots all values and writes them on one background thread. The fraction helpers map
 * values to 0..1 and back in steps of 5; the accessors turn stored integers into render units.
 */
package dev.prisafen.client.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Where the hands hold things: position, tilt and size per hand, and a size
 * per kind of held item, kept in prisafen-hands.properties.
 */
public final class PrisafenHands {
    public static final int RIGHT = 0, LEFT = 1;
    /** The hand's measures, in the order shown. */
    public static final int SIDE = 0, HEIGHT = 1, DISTANCE = 2, TILT = 3, SIZE = 4, COUNT = 5;
    private static final String[] HANDS = {"right", "left"};
    private static final String[] KEYS = {"Side", "Height", "Distance", "Tilt", "Size"};
    /**
     * SIDE and TILT have symmetric ranges, so mirror() can negate them without leaving them.
     */
    private static final int[] MINIMUM = {-100, -100, -100, -90, 50};
    private static final int[] MAXIMUM = {100, 100, 100, 90, 150};
    private static final int[] DEFAULT = {0, 0, 0, 0, 100};

    /** Kinds of held item, each with its own size in percent. */
    public static final int NOTHING = -1, WEAPON = 0, TOOL = 1, BLOCK = 2, FOOD = 3, OTHER = 4, SHIELD = 5;
    /**
     * Builds the keys, as in itemWeapons; NOTHING (-1) has no entry.
     */
    public static final String[] KINDS = {"Weapons", "Tools", "Blocks", "Food", "Other", "Shields"};
    private static final int[] ITEM_SIZES = {100, 100, 100, 100, 100, 100};
    private static final int ITEM_MINIMUM = 10, ITEM_MAXIMUM = 300;

    public static boolean enabled = true;
    /**
     * Neither loaded nor saved; it only shapes kinds().
     */
    public static boolean offHand = true;

    private static final int[][] VALUES = {DEFAULT.clone(), DEFAULT.clone()};
    private static File file;
    /**
     * One thread writes in submission order, so the newest save is the one left on disk.
     */
    private static final ExecutorService SAVER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "PRISAFEN hands saver");
        thread.setDaemon(true);
        return thread;
    });

    public static void load(File configDirectory) {
        // Remembered even when absent, so a later save() creates the file.
        file = new File(configDirectory, "prisafen-hands.properties");
        if (!file.isFile()) {
            return;
        }
        Properties values = new Properties();
        try (FileInputStream input = new FileInputStream(file)) {
            values.load(input);
        } catch (Exception ignored) {
            // An unreadable file leaves every value as it was.
            return;
        }
        enabled = Boolean.parseBoolean(values.getProperty("enabled", "true"));
        for (int kind = 0; kind < KINDS.length; kind++) {
            try {
                // Missing keys mean 100, 500 clamps to 300, and a non-number resets to 100.
                ITEM_SIZES[kind] = clampItem(Integer.parseInt(
                        values.getProperty("item" + KINDS[kind], "100").trim()));
            } catch (NumberFormatException ignored) {
                ITEM_SIZES[kind] = 100;
            }
        }
        for (int hand = 0; hand < 2; hand++) {
            for (int setting = 0; setting < COUNT; setting++) {
                try {
                    VALUES[hand][setting] = clamp(setting, Integer.parseInt(
                            values.getProperty(HANDS[hand] + KEYS[setting], Integer.toString(DEFAULT[setting])).trim()));
                } catch (NumberFormatException ignored) {
                    VALUES[hand][setting] = DEFAULT[setting];
                }
            }
        }
    }

    /** Writes the settings down on a background thread. */
    public static void save() {
        if (file == null) {
            return;
        }
        // The snapshot is taken here, so later changes do not alter the queued write.
        Properties values = new Properties();
        values.setProperty("enabled", Boolean.toString(enabled));
        for (int kind = 0; kind < KINDS.length; kind++) {
            values.setProperty("item" + KINDS[kind], Integer.toString(ITEM_SIZES[kind]));
        }
        for (int hand = 0; hand < 2; hand++) {
            for (int setting = 0; setting < COUNT; setting++) {
                values.setProperty(HANDS[hand] + KEYS[setting], Integer.toString(VALUES[hand][setting]));
            }
        }
        File target = file;
        SAVER.execute(() -> {
            File parent = target.getParentFile();
            // If the folder cannot be created, the write is dropped.
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                return;
            }
            try (FileOutputStream output = new FileOutputStream(target)) {
                values.store(output, "PRISAFEN hand position");
            } catch (Exception ignored) {
            }
        });
    }

    private static int clampItem(int value) {
        return Math.max(ITEM_MINIMUM, Math.min(ITEM_MAXIMUM, value));
    }

    /** Shields count only when there is an off hand. */
    public static int kinds() {
        // COUNT is 5, so without an off hand only SHIELD, the last kind, drops out.
        return offHand ? KINDS.length : COUNT;
    }

    public static int item(int kind) {
        return ITEM_SIZES[kind];
    }

    public static void item(int kind, int value) {
        ITEM_SIZES[kind] = clampItem(value);
        save();
    }

    public static float itemFraction(int value) {
        // Maps 10..300 onto 0..1; 100 gives 90/290, about 0.31.
        return (value - ITEM_MINIMUM) / (float) (ITEM_MAXIMUM - ITEM_MINIMUM);
    }

    public static int itemAt(float fraction) {
        // Rounds to a multiple of 5: 0.31 gives 99.9, hence 100; 0.5 gives 155.
        return clampItem(Math.round((ITEM_MINIMUM + fraction * (ITEM_MAXIMUM - ITEM_MINIMUM)) / 5f) * 5);
    }

    /** Whether this hand or the held kind of item differs from the defaults. */
    public static boolean changed(int hand, int kind) {
        // && binds tighter than ||; NOTHING skips the item check, and both parts are false while
        // disabled.
        return changed(hand) || enabled && kind >= 0 && ITEM_SIZES[kind] != 100;
    }

    /** This hand's scale times the item kind's scale. */
    public static float size(int hand, int kind) {
        // Hand size 120 with item size 150 gives 1.2 × 1.5 = 1.8.
        return size(hand) * (kind < 0 ? 1f : ITEM_SIZES[kind] / 100f);
    }

    public static int get(int hand, int setting) {
        return VALUES[hand][setting];
    }

    public static void set(int hand, int setting, int value) {
        VALUES[hand][setting] = clamp(setting, value);
        save();
    }

    public static float fraction(int hand, int setting) {
        return (VALUES[hand][setting] - MINIMUM[setting])
                / (float) (MAXIMUM[setting] - MINIMUM[setting]);
    }

    public static int atFraction(int setting, float fraction) {
        // TILT at fraction 0.25: -90 + 45 = -45.
        float value = MINIMUM[setting] + fraction * (MAXIMUM[setting] - MINIMUM[setting]);
        return clamp(setting, Math.round(value / 5f) * 5);
    }

    /** Copies one hand to the other, flipped where sides differ. */
    public static void mirror(int from, int to) {
        for (int setting = 0; setting < COUNT; setting++) {
            // Height, distance and size copy as they are.
            VALUES[to][setting] = setting == SIDE || setting == TILT
                    ? -VALUES[from][setting] : VALUES[from][setting];
        }
        save();
    }

    public static void reset() {
        // enabled and offHand stay as they are.
        java.util.Arrays.fill(ITEM_SIZES, 100);
        for (int hand = 0; hand < 2; hand++) {
            System.arraycopy(DEFAULT, 0, VALUES[hand], 0, COUNT);
        }
        save();
    }

    /** Whether this hand's settings differ from the defaults. */
    public static boolean changed(int hand) {
        return enabled && !java.util.Arrays.equals(VALUES[hand], DEFAULT);
    }

    /** Where each hand turns about. */
    public static final float PIVOT_X = 0.56f, PIVOT_Y = -0.52f, PIVOT_Z = -0.72f;

    public static float x(int hand) {
        // 0.005 per unit, so -100..100 spans -0.5 to 0.5.
        return VALUES[hand][SIDE] * 0.005f;
    }

    public static float y(int hand) {
        return VALUES[hand][HEIGHT] * 0.005f;
    }

    public static float z(int hand) {
        return VALUES[hand][DISTANCE] * -0.005f;
    }

    public static float tilt(int hand) {
        return -VALUES[hand][TILT];
    }

    public static float size(int hand) {
        // 50..150 percent becomes 0.5..1.5.
        return VALUES[hand][SIZE] / 100f;
    }

    /** The pivot sits on the hand's own side. */
    public static float pivotX(int hand) {
        return hand == RIGHT ? PIVOT_X : -PIVOT_X;
    }

    private static int clamp(int setting, int value) {
        return Math.max(MINIMUM[setting], Math.min(MAXIMUM[setting], value));
    }

    private PrisafenHands() {
    }
}
