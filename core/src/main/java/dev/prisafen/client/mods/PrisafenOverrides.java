/*
 * Records each settings entry written into another mod's config file so it can be rolled back at
 * JVM exit, and asks those mods' config libraries to reread a file. remember fills an
 * insertion-ordered map and registers a single shutdown hook, which hands every record to
 * PrisafenConfigFile.restore; forget drops a mod's records so they are left alone. reload works
 * only through reflection, so neither config library is needed for this class to load.
 */
package dev.prisafen.client.mods;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

/** Remembers values PRISAFEN wrote into other mods' settings files and puts the old ones back on shutdown. */
final class PrisafenOverrides {

    /**
     * number separates entries that share group and label in one file; before is the value found
     * at the first write, wanted the latest value written.
     */
    private static final class Change {
        String id;
        String file;
        String group;
        String label;
        String before;
        String wanted;
        int number;
    }

    private static final Map<String, Change> CHANGES = new LinkedHashMap<String, Change>();
    private static boolean hooked;

    /** Records a changed entry, keeping the first value seen before it, and registers the shutdown hook once. */
    static synchronized void remember(String id, PrisafenConfigFile.Entry entry, String before) {
        int number = entry.file.number(entry);
        String key = id + '\n' + entry.file.name + '\n' + entry.group + '\n' + entry.label + '\n' + number;
        Change change = CHANGES.get(key);
        // Only the first write sets before, so restore returns the entry to its value from before
        // any change rather than to an intermediate one.
        if (change == null) {
            change = new Change();
            change.id = id;
            change.file = entry.file.name;
            change.group = entry.group;
            change.label = entry.label;
            change.number = number;
            change.before = before;
            CHANGES.put(key, change);
        }
        change.wanted = entry.value;
        // Read and set under the class lock, so one hook thread is registered however many entries
        // are remembered.
        if (hooked) return;
        hooked = true;
        Runtime.getRuntime().addShutdownHook(new Thread(PrisafenOverrides::restore, "PRISAFEN mod settings"));
    }

    /** Drops every remembered change for the given mod. */
    static synchronized void forget(String id) {
        CHANGES.values().removeIf(change -> change.id.equals(id));
    }

    /**
     * Holding the lock keeps remember and forget from changing the map during the walk; each
     * record is restored in its own try, so one failure does not stop the rest.
     */
    private static synchronized void restore() {
        for (Change change : CHANGES.values()) {
            try {
                PrisafenConfigFile.restore(PrisafenMods.directory(), change.id, change.file, change.group,
                        change.label, change.number, change.before, change.wanted);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Asks the mod's config library to load the settings file again. Returns false when
     * neither Cloth Config nor MidnightLib knows the id.
     */
    static boolean reload(String id, String file) {
        return cloth(id, file) || midnight(id);
    }

    private static boolean cloth(String id, String file) {
        try {
            Class<?> auto = Class.forName("me.shedaniel.autoconfig.AutoConfig");
            Field field = auto.getDeclaredField("holders");
            field.setAccessible(true);
            for (Object holder : ((Map<?, ?>) field.get(null)).values()) {
                Field definition = holder.getClass().getDeclaredField("definition");
                definition.setAccessible(true);
                Object annotation = definition.get(holder);
                Method named = Class.forName("me.shedaniel.autoconfig.annotation.Config").getMethod("name");
                String name = (String) named.invoke(annotation);
                int end = name.length();
                // Besides an exact id match, a file counts when it starts with the config name
                // followed by a dot or slash: name "foo" matches "foo.json" and "foo/a.toml" but
                // not "foobar.json".
                boolean same = file.startsWith(name) && file.length() > end
                        && (file.charAt(end) == '.' || file.charAt(end) == '/');
                if (name.equals(id) || same) {
                    Method load = Class.forName("me.shedaniel.autoconfig.ConfigHolder").getMethod("load");
                    // The first matching holder decides; a load result other than Boolean TRUE,
                    // including null from a void method, gives false.
                    return Boolean.TRUE.equals(load.invoke(holder));
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private static boolean midnight(String id) {
        try {
            Class<?> lib = Class.forName("eu.midnightdust.lib.config.MidnightConfig");
            boolean known = false;
            // The id counts as known when either the configClass or the configInstances static map
            // has it as a key.
            for (Field field : lib.getDeclaredFields()) {
                if (!field.getName().equals("configClass") && !field.getName().equals("configInstances"))
                    continue;
                field.setAccessible(true);
                known |= ((Map<?, ?>) field.get(null)).containsKey(id);
            }
            if (!known) return false;
            Method load = lib.getDeclaredMethod("loadValuesFromJson", String.class);
            load.setAccessible(true);
            load.invoke(null, id);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private PrisafenOverrides() {
    }
}
