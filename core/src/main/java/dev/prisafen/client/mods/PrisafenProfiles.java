/*
 * Keeps up to MOST named profiles, each a sorted map from switch keys to "true" or "false", and
 * moves positions between them and the live mods and HUD features. Mod positions pass through
 * PrisafenMods.write and read, feature positions through the Features object given to features;
 * until that call the feature loops run zero times. Edits to the active profile follow capture,
 * change, apply, so live positions are stored first and the change then reaches the live state.
 * save writes every profile to one properties file on the SAVER executor.
 */
package dev.prisafen.client.mods;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Named sets of switch positions for mods and HUD features, stored as properties.
 */
public final class PrisafenProfiles {

    /**
     * color is the profile's ARGB colour; values holds the positions keyed by mod id plus
     * ".enabled" or by "feature." plus a feature name.
     */
    static final class Profile {
        String name;
        int color;
        final Map<String, String> values = new TreeMap<>();

        Profile(String name, int color) {
            this.name = name;
            this.color = color;
        }

        boolean on(String key) {
            return "true".equals(values.get(key));
        }
    }

    static final List<Profile> ALL = new ArrayList<>();
    static Profile active;

    private static File file;
    /** Names of the HUD features by index. */
    private static String[] features = new String[0];
    private static PrisafenModsPage.Features states;

    public static final int MOST = 40;

    public static void features(String[] names, PrisafenModsPage.Features value) {
        features = names;
        states = value;
    }

    /** The switches a profile covers, as key and display name: available mods and the
     *  HUD features that are switches, except the client menu. */
    static List<String[]> switches() {
        List<String[]> result = new ArrayList<>();
        for (PrisafenMods.Mod mod : PrisafenMods.ALL)
            if (mod.available()) result.add(new String[] {mod.id + ".enabled", mod.name});
        for (int index = 0; index < features.length; index++)
            if (part(index)) result.add(new String[] {key(index), features[index]});
        return result;
    }

    private static boolean part(int index) {
        return states.switches(index) && !features[index].equals("Client menu");
    }

    private static String key(int index) {
        // A feature named "Boss bar" gets the key "feature.Boss_bar".
        return "feature." + features[index].replace(' ', '_');
    }

    /** Loads every stored profile and picks the active one; nothing is applied here. */
    static void load(File directory) {
        file = new File(directory, "prisafen-profiles.properties");
        ALL.clear();
        active = null;
        Properties properties = new Properties();
        if (file.isFile()) {
            try (FileInputStream input = new FileInputStream(file)) {
                properties.load(input);
            } catch (Exception ignored) {
                properties.clear();
            }
        }
        // Profiles are read from 0 upward and the first missing name ends the scan, so a gap drops
        // every later profile.
        for (int number = 0; number < MOST; number++) {
            String prefix = number + ".";
            String named = properties.getProperty(prefix + "name");
            if (named == null) break;
            // The palette colour for the position is the fallback; a valid hex color replaces it,
            // and parsing as long lets stored values such as ff1193ff, written by save for
            // negative ints, wrap back into an int.
            Profile made = new Profile(named, PrisafenWaypointEditor.PALETTE[number % 10]);
            try {
                made.color = (int) Long.parseLong(properties.getProperty(prefix + "color", ""), 16);
            } catch (NumberFormatException ignored) {
            }
            String valuePrefix = prefix + "v.";
            for (String key : properties.stringPropertyNames())
                if (key.startsWith(valuePrefix))
                    made.values.put(key.substring(valuePrefix.length()), properties.getProperty(key));
            ALL.add(made);
            // active holds the list index as text; if no profile matches, active stays null and
            // the first profile is chosen.
            if (Integer.toString(number).equals(properties.getProperty("active"))) active = made;
        }
        if (ALL.isEmpty()) ALL.add(new Profile("Default", 0xFF1193FF));
        if (active == null) active = ALL.get(0);
    }

    /** Writes the current switch positions into the active profile. */
    static void capture() {
        Map<String, String> values = active.values;
        PrisafenMods.write(values);
        for (int index = 0; index < features.length; index++)
            if (part(index)) values.put(key(index), Boolean.toString(states.on(index)));
    }

    static void use(Profile profile) {
        // Capturing first keeps any live changes in the profile being left.
        if (profile == active) return;
        capture();
        active = profile;
        apply();
        save();
    }

    /** Sets the mods and HUD features to the active profile's positions. */
    static void apply() {
        PrisafenMods.read(active.values);
        for (int index = 0; index < features.length; index++) {
            // Only features with a stored value that differs from the live state are flipped; a
            // key the profile lacks leaves that feature as it is.
            String value = part(index) ? active.values.get(key(index)) : null;
            if (value != null && states.on(index) != Boolean.parseBoolean(value))
                states.flip(index);
        }
        PrisafenMods.save();
    }

    static void flip(Profile profile, String key) {
        // For the active profile the live state is captured first so the toggle starts from
        // current positions, then applied so it takes effect at once.
        if (profile == active) capture();
        profile.values.put(key, Boolean.toString(!profile.on(key)));
        if (profile == active) apply();
        save();
    }

    /** Turns every switch of the profile on or off. */
    static void all(Profile profile, boolean on) {
        if (profile == active) capture();
        for (String[] one : switches()) profile.values.put(one[0], Boolean.toString(on));
        if (profile == active) apply();
        save();
    }

    static Profile add(Profile from, String name, boolean off) {
        // Returns null once MOST profiles exist; the capture makes a copy of the active profile
        // pick up its live positions.
        if (ALL.size() >= MOST) return null;
        capture();
        // The palette index steps by 3: with two profiles present, (2 * 3 + 5) % 10 picks index 1.
        Profile made = new Profile(free(name), PrisafenWaypointEditor.PALETTE[(ALL.size() * 3 + 5) % 10]);
        made.values.putAll(from.values);
        if (off) for (String[] one : switches()) made.values.put(one[0], "false");
        ALL.add(made);
        save();
        return made;
    }

    /** The name with the lowest number appended that no profile uses yet, ignoring case. */
    private static String free(String name) {
        // With "Main" and "main 2" taken, "Main" yields "Main 3", since names compare without
        // case.
        for (int number = 1; ; number++) {
            String candidate = number == 1 ? name : name + " " + number;
            boolean taken = false;
            for (Profile profile : ALL) taken |= profile.name.equalsIgnoreCase(candidate);
            if (!taken) return candidate;
        }
    }

    static void remove(Profile profile) {
        // The active profile cannot be removed, so the index that save writes for it keeps
        // pointing at it.
        if (profile == active) return;
        ALL.remove(profile);
        save();
    }

    static void save() {
        if (file == null) return;
        Properties properties = new Properties();
        // The properties are built on the calling thread, so the background task writes the state
        // as it is now.
        for (int number = 0; number < ALL.size(); number++) {
            Profile profile = ALL.get(number);
            properties.setProperty(number + ".name", profile.name);
            properties.setProperty(number + ".color", String.format("%08x", profile.color));
            for (Map.Entry<String, String> entry : profile.values.entrySet())
                properties.setProperty(number + ".v." + entry.getKey(), entry.getValue());
        }
        properties.setProperty("active", Integer.toString(ALL.indexOf(active)));
        File target = file;
        PrisafenMods.SAVER.execute(() -> {
            File folder = target.getParentFile();
            if (folder != null && !folder.isDirectory() && !folder.mkdirs()) return;
            // Writing to a .part file and then moving it over the target means a failed write
            // never reaches the move and the old file stays.
            File partFile = new File(folder, target.getName() + ".part");
            try {
                try (FileOutputStream output = new FileOutputStream(partFile)) {
                    properties.store(output, "PRISAFEN profiles");
                }
                Files.move(partFile.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception ignored) {
            }
        });
    }

    private PrisafenProfiles() {
    }
}
