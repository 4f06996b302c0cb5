/*
 * Loads and saves the client's preferences and connects the shared client modules to the modern
 * game at start-up. initialize picks the settings file, hands its directory to the hands, mods and
 * lyrics-style modules, installs the game bridge and the mod-list source, then reads the
 * properties file into the public static fields. Those fields are the live settings used
 * elsewhere; save copies them into a properties object on the calling thread and writes it on a
 * background daemon thread. Loaded values are checked against allow-lists, key lookups or numeric
 * ranges, and fall back to defaults otherwise. The hooks into the game (the HUD, the post effects,
 * the chat lines, the buttons' commands and the mouse) are the mixins of prisafen.mixins.json,
 * which both loaders apply.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.media.PrisafenLyricsStyle;
import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenMods;
import dev.prisafen.client.mods.PrisafenYourMods;
import dev.prisafen.client.ui.PrisafenHands;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PrisafenModernClient {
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
    public static boolean badgeEnabled = true;
    public static boolean ownNametag = true;
    public static boolean clipsEnabled = true;
    public static boolean freelookEnabled = true;
    public static String freelookKey = "LMENU";
    public static boolean freelookHold = true;
    public static boolean freelookInvert = false;
    public static float freelookSensitivity = 1.0f;
    private static File configFile;

    /** Called once at start-up, by the Fabric entry point (PrisafenFabricMod) or by the Forge mod on the client. */
    public static void initialize() {
        // A blank or missing property means the relative default path is used.
        String configuredPath = System.getProperty("prisafen.config");
        configFile = configuredPath == null || configuredPath.trim().isEmpty()
                ? new File("config/prisafen-client.properties")
                : new File(configuredPath);
        // Used as the directory for the other modules' files; the parent of an absolute path is
        // null only for a root path, in which case config is used.
        File preferenceDirectory = configFile.getAbsoluteFile().getParentFile();

        // These modules are set up before the properties file is read, so they are ready even if
        // reading fails and the method returns early. The modern game has an off hand, so
        // PrisafenHands.offHand keeps its default.
        PrisafenHands.load(preferenceDirectory == null ? new File("config") : preferenceDirectory);
        PrisafenMods.load(preferenceDirectory == null ? new File("config") : preferenceDirectory);
        PrisafenHud.install(new PrisafenGame());
        PrisafenYourMods.install(PrisafenModList::list);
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
            if (PrisafenKeys.code(storedMenuKey) != PrisafenKeys.UNKNOWN) menuKey = storedMenuKey;
            menuAnimation = Boolean.parseBoolean(values.getProperty("menuAnimation", "true"));
            // A bad value such as #12GG34 resets accentColor to its initial value while every
            // later field is still loaded.
            String color = values.getProperty("accentColor", "#1689F8").replace("#", "");
            try { accentColor = 0xFF000000 | Integer.parseInt(color, 16); } catch (NumberFormatException invalid) { accentColor = 0xFF38E7F2; }
            badgeEnabled = Boolean.parseBoolean(values.getProperty("badgeEnabled", "true"));
            ownNametag = Boolean.parseBoolean(values.getProperty("ownNametag", "true"));
            clipsEnabled = Boolean.parseBoolean(values.getProperty("clipsEnabled", "true"));
            freelookEnabled = Boolean.parseBoolean(values.getProperty("freelookEnabled", "true"));
            String storedLookKey = values.getProperty("freelookKey", "LMENU").trim().toUpperCase();
            // NONE is accepted without a key-code check; any other unknown key leaves the default
            // LMENU in place.
            if (storedLookKey.equals("NONE") || PrisafenKeys.code(storedLookKey) != PrisafenKeys.UNKNOWN) freelookKey = storedLookKey;
            freelookHold = Boolean.parseBoolean(values.getProperty("freelookHold", "true"));
            freelookInvert = Boolean.parseBoolean(values.getProperty("freelookInvert", "false"));
            // The menu types 25 to 300 percent, so the multiplier is clamped to 0.25-3.0.
            freelookSensitivity = number(values, "freelookSensitivity", 1.0f, 0.25f, 3.0f);
        } catch (Exception ignored) {
            accentColor = 0xFF38E7F2;
        }
    }

    public static void save() {
        // Does nothing until initialize has set configFile.
        if (configFile == null) return;
        Properties values = new Properties();
        values.setProperty("clientMenuEnabled", Boolean.toString(clientMenuEnabled));
        values.setProperty("menuKey", menuKey);
        // Colours are stored without alpha, e.g. 0xFF38E7F2 becomes #38E7F2; load ORs 0xFF000000
        // back in.
        values.setProperty("accentColor", String.format("#%06X", accentColor & 0xFFFFFF));
        values.setProperty("menuAnimation", Boolean.toString(menuAnimation));
        values.setProperty("badgeEnabled", Boolean.toString(badgeEnabled));
        values.setProperty("ownNametag", Boolean.toString(ownNametag));
        values.setProperty("clipsEnabled", Boolean.toString(clipsEnabled));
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
        int code = PrisafenKeys.code(menuKey);
        // Falls back to Right Shift when the stored key has no code.
        return code == PrisafenKeys.UNKNOWN ? PrisafenKeys.code("RSHIFT") : code;
    }

    public static int freelookKeyCode() {
        // No fallback here: NONE gives PrisafenKeys.UNKNOWN, which PrisafenKeys.down never
        // reports as pressed.
        return PrisafenKeys.code(freelookKey);
    }

    private static float number(Properties values, String key, float fallback, float min, float max) {
        // A missing key parses the fallback's own text; the result is clamped, so 5 loads as 3
        // and text such as abc gives the fallback.
        try { return Math.max(min, Math.min(max, Float.parseFloat(values.getProperty(key, Float.toString(fallback))))); }
        catch (NumberFormatException ignored) { return fallback; }
    }
}
