/*
 * Holds the menu's four colours (accent, left glow, right glow, background), glow, glass and sound
 * settings as static state that is read lazily from a properties file on first use. Colours come
 * from the launcher, fetched on a daemon thread by refresh(), or from the user's own set, picked
 * with choose() or edited with color(). Each frame, use() cross-fades the displayed colours toward
 * whichever set is active and repaints the layout when they or the glass level change. Only
 * choose() and refresh() write the file; the other setters wait for an explicit save().
 */
package dev.prisafen.client.ui;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Properties;

public final class PrisafenLook {
    public static final int ACCENT = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int BACKGROUND = 3;
    public static final String CUSTOM = "Custom";
    public static final String[] NAMES = {"Ice", "Emerald", "Sunset", "Sakura", "Amethyst", "Gold", "Nether", "Ocean", "Lime", "Mono", "Midnight"};

    /**
     * Built-in colour sets, one row per NAMES entry, each in ACCENT, LEFT, RIGHT, BACKGROUND
     * order; row 0 is the fallback for any missing or malformed colour.
     */
    private static final int[][] THEMES = {
        {-9452545, -13992449, -6279192, -16513785}, {-11870592, -15753896, -15419226, -16578555}, {-25252, -45747, -25298, -16120572},
        {-28729, -1556852, -5936129, -16120824}, {-4745985, -9618433, -3064833, -16317427}, {-11428, -4684277, -29670, -16185597},
        {-41121, -3662306, -8777941, -16121085}, {-11541533, -16749169, -14698842, -16644085}, {-3870654, -10711296, -13652390, -16381950},
        {-1644826, -11184811, -8947849, -16448251}, {-9452545, -13992449, -6279192, -16579578},
    };
    private static final String[] KEYS = {"accent", "glowLeft", "glowRight", "background"};
    private static final File FILE = new File("config", "prisafen-look.properties");
    private static final float FADE_MS = 280.0F;

    private static int[] launcher = THEMES[0].clone();
    private static int[] own = THEMES[0].clone();
    private static boolean follow = true;
    private static String name = NAMES[0];
    private static int glow = 100;
    private static int glass = 50;
    private static int sound = 100;
    /**
     * This is volatile because the request thread writes it and soundTheme() reads it without the
     * class lock.
     */
    private static volatile String soundTheme = "synth";
    /**
     * Fade state: shown is the set painted last, from and target are the ends of the current fade,
     * and since is its start in System.nanoTime units.
     */
    private static int[] shown;
    private static int[] from;
    private static int[] target;
    private static long since;
    private static int paintedGlass = -1;
    private static boolean loaded;
    /**
     * This is set while a launcher request is in flight, so refresh() never starts a second one.
     */
    private static volatile boolean asking;

    private PrisafenLook() {
    }

    public static void refresh() {
        load();
        if (asking || !PrisafenLink.available()) {
            return;
        }
        asking = true;
        // The request runs off the caller's thread. Any exception leaves the current colours
        // untouched, and the finally clears asking even on the early return below.
        Thread thread = new Thread(() -> {
            try {
                JsonObject value = PrisafenLink.request("GET", "/api/look");
                int[] colors = new int[KEYS.length];
                for (int i = 0; i < KEYS.length; i++) {
                    colors[i] = color(PrisafenLink.string(value, KEYS[i]), THEMES[0][i]);
                }
                String sounds = PrisafenLink.string(value, "sounds");
                if (!sounds.matches("synth|lofi|noteblock|off")) {
                    sounds = soundTheme;
                }
                synchronized (PrisafenLook.class) {
                    // Skipping unchanged data avoids rewriting the file on every refresh.
                    if (Arrays.equals(colors, launcher) && sounds.equals(soundTheme)) {
                        return;
                    }
                    launcher = colors;
                    soundTheme = sounds;
                    save();
                }
            } catch (Exception ignored) {
            } finally {
                asking = false;
            }
        }, "PRISAFEN menu colours");
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized int use() {
        load();
        int[] wanted = follow ? launcher : own;
        long now = System.nanoTime();
        if (shown == null) {
            shown = wanted.clone();
            from = shown;
            target = shown;
        } else if (!Arrays.equals(wanted, target)) {
            from = shown.clone();
            target = wanted.clone();
            since = now;
        }

        boolean fading = !Arrays.equals(shown, target);
        if (fading) {
            // Elapsed milliseconds over 280 give linear progress: 70 ms gives 0.25, which
            // smoothstep turns into 0.15625, while 140 ms stays at 0.5.
            float part = Math.min(1.0F, (now - since) / 1000000.0F / FADE_MS);
            // smoothstep easing
            part = part * part * (3.0F - 2.0F * part);
            shown = new int[target.length];
            for (int i = 0; i < target.length; i++) {
                // Once part reaches 1, the exact target values are copied, so shown equals target
                // and fading stops on the next frame.
                shown[i] = part >= 1.0F ? target[i] : PrisafenMenuLayout.mix(from[i], target[i], part);
            }
        }
        if (fading || paintedGlass != glass) {
            paintedGlass = glass;
            PrisafenMenuLayout.paint(shown[ACCENT], shown[BACKGROUND], glass / 100.0F);
        }
        return shown[ACCENT];
    }

    /**
     * Alpha grows with glow: 100 percent gives 82 and 200 gives 164. Before use() has run, the
     * colour falls back to the first built-in theme.
     */
    static int light(boolean left) {
        int color = shown == null ? THEMES[0][left ? LEFT : RIGHT] : shown[left ? LEFT : RIGHT];
        return PrisafenMenuLayout.see(color, Math.min(255, 82 * glow / 100));
    }

    public static boolean follows() {
        return follow;
    }

    public static String name() {
        return name;
    }

    public static int[] theme(int index) {
        return index < 0 ? launcher : THEMES[index];
    }

    /**
     * A negative index follows the launcher and keeps the current name. Otherwise the built-in set
     * is copied, so later edits leave THEMES intact. Either way the choice is saved at once.
     */
    public static synchronized void choose(int index) {
        follow = index < 0;
        if (index >= 0) {
            own = THEMES[index].clone();
            name = NAMES[index];
        }
        save();
    }

    public static synchronized int color(int part) {
        return (follow ? launcher : own)[part];
    }

    /**
     * Editing while following first copies the launcher colours, so the other three parts stay as
     * they were. The stored value is forced opaque, and the file is not written here.
     */
    public static synchronized void color(int part, int value) {
        if (color(part) == value) {
            return;
        }
        if (follow) {
            own = launcher.clone();
        }
        follow = false;
        name = CUSTOM;
        own[part] = 0xFF000000 | value;
    }

    public static int glow() {
        return glow;
    }

    /**
     * Glow and sound are clamped to 0–200 percent, and glass to 0–100.
     */
    public static void glow(int percent) {
        glow = Math.max(0, Math.min(200, percent));
    }

    public static int glass() {
        return glass;
    }

    public static void glass(int percent) {
        glass = Math.max(0, Math.min(100, percent));
    }

    public static int sound() {
        return sound;
    }

    public static void sound(int percent) {
        sound = Math.max(0, Math.min(200, percent));
    }

    static String soundTheme() {
        return soundTheme;
    }

    /**
     * loaded is set before reading, so a missing or unreadable file is tried only once and the
     * defaults stay in place.
     */
    private static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        Properties values = new Properties();
        if (!FILE.isFile()) {
            return;
        }
        try (FileInputStream input = new FileInputStream(FILE)) {
            values.load(input);
        } catch (Exception ignored) {
            return;
        }
        // Anything other than the exact text false, including an absent key, means follow the
        // launcher.
        follow = !"false".equals(values.getProperty("followLauncher"));
        name = values.getProperty("theme", NAMES[0]);
        for (int i = 0; i < KEYS.length; i++) {
            launcher[i] = color(values.getProperty("launcher." + KEYS[i], ""), THEMES[0][i]);
            own[i] = color(values.getProperty("own." + KEYS[i], ""), THEMES[0][i]);
        }
        glow(number(values.getProperty("glow"), glow));
        glass(number(values.getProperty("glass"), glass));
        sound(number(values.getProperty("sound"), sound));
        String sounds = values.getProperty("sounds", "");
        if (sounds.matches("synth|lofi|noteblock|off")) {
            soundTheme = sounds;
        }
    }

    public static synchronized void save() {
        Properties values = new Properties();
        values.setProperty("followLauncher", Boolean.toString(follow));
        values.setProperty("theme", name);
        for (int i = 0; i < KEYS.length; i++) {
            // Alpha is dropped on write; color() restores it as opaque on load.
            values.setProperty("launcher." + KEYS[i], String.format("#%06X", launcher[i] & 0x00FFFFFF));
            values.setProperty("own." + KEYS[i], String.format("#%06X", own[i] & 0x00FFFFFF));
        }
        values.setProperty("glow", Integer.toString(glow));
        values.setProperty("glass", Integer.toString(glass));
        values.setProperty("sound", Integer.toString(sound));
        values.setProperty("sounds", soundTheme);
        try {
            if (!FILE.getParentFile().isDirectory() && !FILE.getParentFile().mkdirs()) {
                return;
            }
            try (FileOutputStream output = new FileOutputStream(FILE)) {
                values.store(output, "Look of the PRISAFEN menu");
            }
        } catch (Exception ignored) {
        }
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException damaged) {
            return fallback;
        }
    }

    /**
     * Only # plus six hex digits is accepted, e.g. #1A2B3C becomes 0xFF1A2B3C; #ABC or a bare
     * 1A2B3C yields the fallback.
     */
    private static int color(String value, int fallback) {
        if (!value.matches("#[0-9a-fA-F]{6}")) {
            return fallback;
        }
        return 0xFF000000 | Integer.parseInt(value.substring(1), 16);
    }
}
