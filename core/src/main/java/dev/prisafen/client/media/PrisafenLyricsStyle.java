/*
 * Holds the lyrics display settings as public static fields that other code reads directly, and
 * persists them to a properties file in the given config directory. load must run first: it
 * records the file location, then replaces a default only with a stored value that parses and
 * falls in range. save does nothing until that location is set. It copies every field into a
 * Properties object on the calling thread and hands only the write to one daemon thread, so writes
 * happen in call order. applyPreset changes a group of fields and saves at once.
 */
package dev.prisafen.client.media;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PrisafenLyricsStyle {
    /**
     * Choice fields such as placement, colorMode, animation, font and widget hold an index into
     * these arrays, and load rejects any stored index outside the array's length.
     */
    public static final String[] PLACEMENTS = {"Around you", "Above head", "On screen", "Left behind"};
    public static final String[] COLOR_MODES = {"Solid", "Gradient", "Rainbow", "Album cover", "Karaoke"};
    public static final String[] ANIMATIONS = {"Fade", "Slide", "Pop", "Typewriter"};
    public static final String[] FONTS = {"Regular", "Medium", "Bold"};
    public static final String[] WIDGET = {"Off", "Top left", "Top right", "Bottom left", "Bottom right"};
    public static final String[] PRESETS = {"Frost", "Aurora", "Album", "Karaoke", "Minimal"};

    public static boolean enabled = true;
    public static int placement, colorMode = 1, animation = 1, font = 2;
    public static boolean glow = true;
    public static float scale = 1, distance = 3.4F, height = 0.35F;
    public static int contextLines = 1, offsetMs;
    public static int widget = 3;
    public static float widgetScale = 1;
    /**
     * Colors are packed ARGB ints: save writes only the low 24 bits, and color sets the top byte
     * back to 0xFF on load.
     */
    public static int colorA = 0xFFEDF6FF, colorB = 0xFF55C8EF;

    private static File file;
    /**
     * A single worker keeps saves in order, and because it is a daemon the JVM can exit without
     * waiting for a pending write.
     */
    private static final ExecutorService SAVER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "ICEMEDIA lyrics config");
        thread.setDaemon(true);
        return thread;
    });

    public static void load(File configDirectory) {
        file = new File(configDirectory, "icemedia-lyrics.properties");
        // A missing file keeps every default, but the path is already stored so a later save
        // creates it.
        if (!file.isFile()) return;
        Properties values = new Properties();
        try (FileInputStream input = new FileInputStream(file)) {
            values.load(input);
        } catch (Exception ignored) {
            // An unreadable file is ignored as a whole, leaving all fields unchanged.
            return;
        }
        // Booleans fall back to true rather than to the current field, and any stored text other
        // than "true" (case-insensitive) turns the setting off.
        enabled = Boolean.parseBoolean(values.getProperty("enabled", "true"));
        placement = index(values, "placement", PLACEMENTS.length, placement);
        colorMode = index(values, "colorMode", COLOR_MODES.length, colorMode);
        animation = index(values, "animation", ANIMATIONS.length, animation);
        font = index(values, "font", FONTS.length, font);
        widget = index(values, "widget", WIDGET.length, widget);
        widgetScale = number(values, "widgetScale", widgetScale, 0.5F, 2);
        glow = Boolean.parseBoolean(values.getProperty("glow", "true"));
        scale = number(values, "scale", scale, 0.5F, 2.5F);
        distance = number(values, "distance", distance, 1.5F, 8);
        height = number(values, "height", height, -1, 3);
        // contextLines accepts 0 to 2, because index treats 3 as the exclusive upper bound.
        contextLines = index(values, "contextLines", 3, contextLines);
        // The offset is parsed as a float and clamped before the int cast, so "1234.9" becomes
        // 1234 and "9000" becomes 5000.
        offsetMs = (int) number(values, "offsetMs", offsetMs, -5000, 5000);
        colorA = color(values, "colorA", colorA);
        colorB = color(values, "colorB", colorB);
    }

    public static void save() {
        if (file == null) return; // not loaded yet
        Properties values = new Properties();
        values.setProperty("enabled", Boolean.toString(enabled));
        values.setProperty("placement", Integer.toString(placement));
        values.setProperty("colorMode", Integer.toString(colorMode));
        values.setProperty("animation", Integer.toString(animation));
        values.setProperty("font", Integer.toString(font));
        values.setProperty("widget", Integer.toString(widget));
        values.setProperty("widgetScale", Float.toString(widgetScale));
        values.setProperty("glow", Boolean.toString(glow));
        values.setProperty("scale", Float.toString(scale));
        values.setProperty("distance", Float.toString(distance));
        values.setProperty("height", Float.toString(height));
        values.setProperty("contextLines", Integer.toString(contextLines));
        values.setProperty("offsetMs", Integer.toString(offsetMs));
        values.setProperty("colorA", String.format("#%06X", colorA & 0xFFFFFF));
        values.setProperty("colorB", String.format("#%06X", colorB & 0xFFFFFF));
        // The lambda captures this local copy, so the write goes to the location current at the
        // call even if load later changes it.
        File target = file;
        // Write the file on a background thread.
        SAVER.execute(() -> {
            File parent = target.getParentFile();
            // If the directory is missing and cannot be created, the save is dropped without
            // notice.
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) return;
            try (FileOutputStream output = new FileOutputStream(target)) {
                values.store(output, "ICEMEDIA lyrics");
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Preset numbers follow PRESETS, and any value other than 0 to 3, negatives included, selects
     * the last one. Presets 1 and 2 leave colorA and colorB unchanged, and no preset touches
     * placement, scale, distance, height or the widget settings.
     */
    public static void applyPreset(int preset) {
        switch (preset) {
            case 0 -> { colorMode = 1; animation = 1; glow = true; font = 2; contextLines = 1; colorA = 0xFFEDF6FF; colorB = 0xFF55C8EF; }
            case 1 -> { colorMode = 2; animation = 2; glow = true; font = 2; contextLines = 1; }
            case 2 -> { colorMode = 3; animation = 0; glow = true; font = 1; contextLines = 1; }
            case 3 -> { colorMode = 4; animation = 1; glow = false; font = 2; contextLines = 2; colorA = 0xFFEDF6FF; colorB = 0xFF8BE4FF; }
            default -> { colorMode = 0; animation = 0; glow = false; font = 1; contextLines = 0; colorA = 0xFFFFFFFF; }
        }
        save();
    }

    /**
     * Returns fallback when the key is absent (the default text parses back to fallback), when it
     * is not a number, or when it lies outside 0 to count-1. For example, placement "7" with count
     * 4 keeps the current value.
     */
    private static int index(Properties values, String key, int count, int fallback) {
        try {
            int value = Integer.parseInt(values.getProperty(key, Integer.toString(fallback)));
            return value >= 0 && value < count ? value : fallback;
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Out-of-range numbers are clamped rather than rejected: scale "4" becomes 2.5. Text that
     * cannot be parsed keeps the fallback.
     */
    private static float number(Properties values, String key, float fallback, float minimum, float maximum) {
        try {
            return Math.max(minimum, Math.min(maximum, Float.parseFloat(values.getProperty(key, Float.toString(fallback)))));
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    /**
     * Accepts hex with or without a leading '#', so "#55C8EF" gives 0xFF55C8EF. An absent key
     * fails to parse and keeps the fallback.
     */
    private static int color(Properties values, String key, int fallback) {
        try {
            return 0xFF000000 | Integer.parseInt(values.getProperty(key, "").replace("#", ""), 16);
        } catch (NumberFormatException ignored) {
            return fallback;
        }
    }

    private PrisafenLyricsStyle() {
    }
}
