/*
 * Loads and saves the client's preferences and connects the shared client modules to this mod
 * loader at start-up. onInitializeClient picks the settings file, hands its directory to the
 * hands, mods and lyrics-style modules, installs the game bridge and the mod-list source, then
 * reads the properties file into the public static fields. Those fields are the live settings used
 * elsewhere; save copies them into a properties object on the calling thread and writes it on a
 * background daemon thread. Loaded values are checked against allow-lists, key lookups or numeric
 * ranges, and fall back to defaults otherwise.
 */
package dev.prisafen.client.fabric;

import dev.prisafen.client.media.PrisafenLyricsStyle;
import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenLegacyKeys;
import dev.prisafen.client.mods.PrisafenModScreens;
import dev.prisafen.client.mods.PrisafenMods;
import dev.prisafen.client.mods.PrisafenYourMods;
import dev.prisafen.client.ui.PrisafenHands;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.minecraft.class_1600;
import net.minecraft.class_388;

public final class PrisafenFabricClient implements ClientModInitializer {
    /** Preference writes bypass the client/render thread via a dedicated daemon saver. */
    private static final ExecutorService CONFIG_SAVER = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "PRISAFEN config saver");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Live settings, read and changed by other code and persisted by save; most initialisers match
     * the defaults that load falls back to.
     */
    public static boolean clientMenuEnabled = true;
    public static String menuKey = "RSHIFT";
    /**
     * Initial value only; load sets 0xFF1689F8 when the key is absent and restores this value when
     * anything in the read block throws.
     */
    public static int accentColor = 0xFF38E7F2;
    public static boolean menuAnimation = true;
    public static boolean musicHudEnabled = true;
    public static boolean musicHudHideWhenInactive = true;
    public static boolean musicHudHideWhenPaused = false;
    public static String musicHudPreset = "PLAYER";
    public static String musicHudAnchor = "BOTTOM_LEFT";
    public static int musicHudX = 14, musicHudY = 14;
    public static float musicHudScale = 1f;
    public static int musicHudWidth = 280;
    public static float musicHudOpacity = .92f;
    public static boolean musicHudShowArtwork = true, musicHudShowAlbum = false, musicHudShowProgress = true, musicHudShowTimes = true, musicHudShowControls = true;
    public static boolean lyricsHudEnabled = false;
    public static String lyricsDisplayMode = "ATTACHED";
    public static float lyricsHudScale = 1f;
    public static int lyricsHudWidth = 420;
    public static float lyricsHudOpacity = .95f;
    public static int lyricsPreviousLines = 1, lyricsUpcomingLines = 1, lyricsOffsetMs = 0;
    public static int lyricsColor = 0xFFDDE8F0, lyricsHighlightColor = 0xFF38E7F2;
    public static boolean badgeEnabled = true;
    public static boolean ownNametag = true;
    public static boolean freelookEnabled = true;
    public static String freelookKey = "LMENU";
    public static boolean freelookHold = true;
    public static boolean freelookInvert = false;
    public static float freelookSensitivity = 1.0f;
    public static final String[] FREELOOK_KEYS = {"LMENU", "V", "C", "Z", "X", "B", "G", "R", "F4", "F6"};
    private static File configFile;

    @Override
    public void onInitializeClient() {
        // A blank or missing property means the relative default path is used.
        String configuredPath = System.getProperty("prisafen.config");
        configFile = configuredPath == null || configuredPath.trim().isEmpty()
                ? new File("config/prisafen-client.properties")
                : new File(configuredPath);
        // Used as the directory for the other modules' files; the parent of an absolute path is
        // null only for a root path, in which case config is used.
        File preferenceDirectory = configFile.getAbsoluteFile().getParentFile();

        // These modules are set up before the properties file is read, so they are ready even if
        // reading fails and the method returns early.
        PrisafenHands.offHand = false;
        PrisafenHands.load(preferenceDirectory == null ? new File("config") : preferenceDirectory);
        PrisafenMods.load(preferenceDirectory == null ? new File("config") : preferenceDirectory);
        PrisafenHud.install(new PrisafenFabricGame());
        PrisafenYourMods.install(target -> {
            // List top-level mods, skipping the game, the loader and PRISAFEN's own entries.
            for (ModContainer mod : FabricLoader.getInstance().getAllMods()) {
                String id = mod.getMetadata().getId();
                if (mod.getContainingMod().isPresent()
                        || id.equals("java") || id.equals("minecraft") || id.equals("fabricloader")
                        || id.equals("mixinextras") || id.startsWith("prisafen")) continue;
                target.add(new PrisafenYourMods.Entry(id, mod.getMetadata().getName(),
                        mod.getMetadata().getVersion().getFriendlyString(),
                        mod.getMetadata().getDescription(), null)
                        .icon(() -> {
                            // Opens a new stream on every call and hands it to the caller, who
                            // must close it; null when the metadata has no icon path for size 64
                            // or that path is not found in the mod.
                            Optional<Path> picture = mod.getMetadata().getIconPath(64).flatMap(mod::findPath);
                            return picture.isPresent() ? Files.newInputStream(picture.get()) : null;
                        })
                        .search(() -> {
                            // game is fetched when the search runs, not when the entry is built;
                            // the opener casts the found object to class_388 before passing it to
                            // method_2928.
                            class_1600 game = class_1600.method_2965();
                            return PrisafenModScreens.find(id, mod.getRootPaths(), class_388.class,
                                    () -> game.field_3816, game.field_3823, gui -> game.method_2928((class_388) gui));
                        }));
            }
        });
        PrisafenLyricsStyle.load(preferenceDirectory == null ? new File("config") : preferenceDirectory);

        Properties values = new Properties();
        // A missing file leaves values empty, so every getProperty below returns its default; an
        // unreadable file returns at once, keeping the field initialisers.
        if (configFile.isFile()) {
            try (FileInputStream input = new FileInputStream(configFile)) {
                values.load(input);
            } catch (Exception ignored) {
                return;
            }
        }
        try {
            clientMenuEnabled = Boolean.parseBoolean(values.getProperty("clientMenuEnabled", "true"));
            // Only accept a stored key that maps to a key code; otherwise the default stays.
            String storedMenuKey = values.getProperty("menuKey", "RSHIFT").trim().toUpperCase();
            if (PrisafenLegacyKeys.code(storedMenuKey) != 0) menuKey = storedMenuKey;
            menuAnimation = Boolean.parseBoolean(values.getProperty("menuAnimation", "true"));
            // Parsed through color(), so a bad value such as #12GG34 resets accentColor to its
            // initial value while every later field is still loaded.
            String color = values.getProperty("accentColor", "#1689F8").replace("#", "");
            accentColor = color(color, 0xFF38E7F2);
            musicHudEnabled = Boolean.parseBoolean(values.getProperty("musicHudEnabled", "true"));
            musicHudHideWhenInactive = Boolean.parseBoolean(values.getProperty("musicHudHideWhenInactive", "true"));
            musicHudHideWhenPaused = Boolean.parseBoolean(values.getProperty("musicHudHideWhenPaused", "false"));
            // choice compares case-sensitively and the stored text is not upper-cased, so player
            // falls back to PLAYER.
            musicHudPreset = choice(values.getProperty("musicHudPreset", "PLAYER"), new String[]{"COMPACT", "PLAYER", "MINIMAL", "LYRICS", "CUSTOM"}, "PLAYER");
            musicHudAnchor = choice(values.getProperty("musicHudAnchor", "BOTTOM_LEFT"), new String[]{"TOP_LEFT", "TOP_CENTER", "TOP_RIGHT", "CENTER_LEFT", "CENTER", "CENTER_RIGHT", "BOTTOM_LEFT", "BOTTOM_CENTER", "BOTTOM_RIGHT"}, "BOTTOM_LEFT");
            // integer and number catch their own parse errors and clamp, so a bad number never
            // reaches the outer catch.
            musicHudX = integer(values, "musicHudX", 14, -2000, 2000);
            musicHudY = integer(values, "musicHudY", 14, -2000, 2000);
            musicHudScale = number(values, "musicHudScale", 1f, .5f, 2f);
            musicHudWidth = integer(values, "musicHudWidth", 280, 160, 600);
            musicHudOpacity = number(values, "musicHudOpacity", .92f, .1f, 1f);
            musicHudShowArtwork = Boolean.parseBoolean(values.getProperty("musicHudShowArtwork", "true"));
            musicHudShowAlbum = Boolean.parseBoolean(values.getProperty("musicHudShowAlbum", "false"));
            musicHudShowProgress = Boolean.parseBoolean(values.getProperty("musicHudShowProgress", "true"));
            musicHudShowTimes = Boolean.parseBoolean(values.getProperty("musicHudShowTimes", "true"));
            musicHudShowControls = Boolean.parseBoolean(values.getProperty("musicHudShowControls", "true"));
            lyricsHudEnabled = Boolean.parseBoolean(values.getProperty("lyricsHudEnabled", "false"));
            lyricsDisplayMode = choice(values.getProperty("lyricsDisplayMode", "ATTACHED"), new String[]{"SUBTITLE", "ATTACHED", "MINIMAL", "CUSTOM"}, "ATTACHED");
            lyricsHudScale = number(values, "lyricsHudScale", 1f, .5f, 2f);
            lyricsHudWidth = integer(values, "lyricsHudWidth", 420, 160, 800);
            lyricsHudOpacity = number(values, "lyricsHudOpacity", .95f, .1f, 1f);
            lyricsPreviousLines = integer(values, "lyricsPreviousLines", 1, 0, 3);
            lyricsUpcomingLines = integer(values, "lyricsUpcomingLines", 1, 0, 3);
            lyricsOffsetMs = integer(values, "lyricsOffsetMs", 0, -10000, 10000);
            lyricsColor = color(values.getProperty("lyricsColor", "#DDE8F0"), 0xFFDDE8F0);
            lyricsHighlightColor = color(values.getProperty("lyricsHighlightColor", "#38E7F2"), 0xFF38E7F2);
            badgeEnabled = Boolean.parseBoolean(values.getProperty("badgeEnabled", "true"));
            ownNametag = Boolean.parseBoolean(values.getProperty("ownNametag", "true"));
            freelookEnabled = Boolean.parseBoolean(values.getProperty("freelookEnabled", "true"));
            String storedLookKey = values.getProperty("freelookKey", "LMENU").trim().toUpperCase();
            // NONE is accepted without a key-code check; any other unknown key leaves the default
            // LMENU in place.
            if (storedLookKey.equals("NONE") || PrisafenLegacyKeys.code(storedLookKey) != 0) freelookKey = storedLookKey;
            freelookHold = Boolean.parseBoolean(values.getProperty("freelookHold", "true"));
            freelookInvert = Boolean.parseBoolean(values.getProperty("freelookInvert", "false"));
            freelookSensitivity = number(values, "freelookSensitivity", 1.0f, 0.25f, 3.0f);
        } catch (Exception ignored) {
            accentColor = 0xFF38E7F2;
        }
    }

    public static void save() {
        // Does nothing until onInitializeClient has set configFile.
        if (configFile == null) return;
        Properties values = new Properties();
        values.setProperty("clientMenuEnabled", Boolean.toString(clientMenuEnabled));
        values.setProperty("menuKey", menuKey);
        // Colours are stored without alpha, e.g. 0xFF38E7F2 becomes #38E7F2; load ORs 0xFF000000
        // back in.
        values.setProperty("accentColor", String.format("#%06X", accentColor & 0xFFFFFF));
        values.setProperty("menuAnimation", Boolean.toString(menuAnimation));
        values.setProperty("musicHudEnabled", Boolean.toString(musicHudEnabled));
        values.setProperty("musicHudHideWhenInactive", Boolean.toString(musicHudHideWhenInactive));
        values.setProperty("musicHudHideWhenPaused", Boolean.toString(musicHudHideWhenPaused));
        values.setProperty("musicHudPreset", musicHudPreset);
        values.setProperty("musicHudAnchor", musicHudAnchor);
        values.setProperty("musicHudX", Integer.toString(musicHudX));
        values.setProperty("musicHudY", Integer.toString(musicHudY));
        values.setProperty("musicHudScale", Float.toString(musicHudScale));
        values.setProperty("musicHudWidth", Integer.toString(musicHudWidth));
        values.setProperty("musicHudOpacity", Float.toString(musicHudOpacity));
        values.setProperty("musicHudShowArtwork", Boolean.toString(musicHudShowArtwork));
        values.setProperty("musicHudShowAlbum", Boolean.toString(musicHudShowAlbum));
        values.setProperty("musicHudShowProgress", Boolean.toString(musicHudShowProgress));
        values.setProperty("musicHudShowTimes", Boolean.toString(musicHudShowTimes));
        values.setProperty("musicHudShowControls", Boolean.toString(musicHudShowControls));
        values.setProperty("lyricsHudEnabled", Boolean.toString(lyricsHudEnabled));
        values.setProperty("lyricsDisplayMode", lyricsDisplayMode);
        values.setProperty("lyricsHudScale", Float.toString(lyricsHudScale));
        values.setProperty("lyricsHudWidth", Integer.toString(lyricsHudWidth));
        values.setProperty("lyricsHudOpacity", Float.toString(lyricsHudOpacity));
        values.setProperty("lyricsPreviousLines", Integer.toString(lyricsPreviousLines));
        values.setProperty("lyricsUpcomingLines", Integer.toString(lyricsUpcomingLines));
        values.setProperty("lyricsOffsetMs", Integer.toString(lyricsOffsetMs));
        values.setProperty("lyricsColor", String.format("#%06X", lyricsColor & 0xFFFFFF));
        values.setProperty("lyricsHighlightColor", String.format("#%06X", lyricsHighlightColor & 0xFFFFFF));
        values.setProperty("badgeEnabled", Boolean.toString(badgeEnabled));
        values.setProperty("ownNametag", Boolean.toString(ownNametag));
        values.setProperty("freelookEnabled", Boolean.toString(freelookEnabled));
        values.setProperty("freelookKey", freelookKey);
        values.setProperty("freelookHold", Boolean.toString(freelookHold));
        values.setProperty("freelookInvert", Boolean.toString(freelookInvert));
        values.setProperty("freelookSensitivity", Float.toString(freelookSensitivity));
        // The properties are filled on the calling thread, so the saver writes a snapshot and
        // later field changes need another save.
        File file = configFile;
        CONFIG_SAVER.execute(() -> {
            File parent = file.getParentFile();
            // Writes only if the parent is absent, already a directory or created now; a failed
            // mkdirs or write is silently ignored.
            if (parent == null || parent.isDirectory() || parent.mkdirs())
                try (FileOutputStream output = new FileOutputStream(file)) { values.store(output, "PRISAFEN client settings"); }
                catch (Exception ignored) {}
        });
    }

    public static int menuKeyCode() {
        int code = PrisafenLegacyKeys.code(menuKey);
        // Falls back to Right Shift when the stored key has no code.
        return code == 0 ? org.lwjgl.input.Keyboard.KEY_RSHIFT : code;
    }

    public static int freelookKeyCode() {
        // No fallback here: whatever code() returns for freelookKey, including 0, is passed on.
        return PrisafenLegacyKeys.code(freelookKey);
    }

    public static String keyName(String value) {
        // Mouse bindings have their own labels; keys use readable names below.
        if (PrisafenLegacyKeys.mouseLabel(value) != null) return PrisafenLegacyKeys.mouseLabel(value);

        switch (value) {
            case "LMENU": return "Left Alt";
            case "RMENU": case "RALT": return "Right Alt";
            case "LSHIFT": return "Left Shift";
            case "RSHIFT": return "Right Shift";
            case "LCONTROL": return "Left Ctrl";
            case "RCONTROL": return "Right Ctrl";
            case "LMETA": return "Left Win";
            case "RMETA": return "Right Win";
            case "GRAVE": return "`";
            case "CAPITAL": return "Caps Lock";
            case "RETURN": return "Enter";
            case "BACK": return "Backspace";
            case "NEXT": return "Page Down";
            case "PRIOR": return "Page Up";
            default:
                // Example: NUMPAD5 gives Num 5, SPACE gives Space, F4 stays F4, and a
                // one-character name such as V is returned unchanged.
                if (value.startsWith("NUMPAD")) return "Num " + value.substring(6);
                return value.length() <= 1 ? value : value.charAt(0) + value.substring(1).toLowerCase();
        }
    }

    /** Returns a trusted enum-like value only when it exists in the supplied allow-list. */
    private static String choice(String value, String[] allowed, String fallback) {
        // Exact, case-sensitive match; a null value never matches, so it also yields the fallback.
        for (String candidate : allowed) if (candidate.equals(value)) return value;
        return fallback;
    }

    private static float number(Properties values, String key, float fallback, float min, float max) {
        // A missing key parses the fallback's own text; the result is clamped, so musicHudScale 5
        // loads as 2 and text such as abc gives the fallback.
        try { return Math.max(min, Math.min(max, Float.parseFloat(values.getProperty(key, Float.toString(fallback))))); }
        catch (NumberFormatException ignored) { return fallback; }
    }

    private static int integer(Properties values, String key, int fallback, int min, int max) {
        // Clamped the same way, e.g. lyricsPreviousLines 9 loads as 3 and -1 as 0.
        try { return Math.max(min, Math.min(max, Integer.parseInt(values.getProperty(key, Integer.toString(fallback))))); }
        catch (NumberFormatException ignored) { return fallback; }
    }

    private static int color(String value, int fallback) {
        // Forces full alpha, so #DDE8F0 gives 0xFFDDE8F0; eight hex digits such as FFDDE8F0
        // overflow parseInt, throw, and give the fallback.
        try { return 0xFF000000 | Integer.parseInt(value.replace("#", ""), 16); }
        catch (NumberFormatException ignored) { return fallback; }
    }
}
