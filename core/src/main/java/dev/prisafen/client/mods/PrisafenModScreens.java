/*
 * Builds an action that opens a mod's configuration screen when the mod's classes are known only
 * at runtime. find tries three sources in order: Sodium's config tree, the mod's own classes
 * (fixed class names for the controlling id, otherwise any class whose simple name matches NAMES),
 * and OneConfig's registry of config objects, returning a Runnable, or null when none fits. Jars
 * and folders are scanned during find, but the screen itself, and the parent.get() call, happen
 * only when the Runnable runs. Search failures are swallowed and move on to the next source;
 * failures while creating the screen become IllegalStateException.
 */
package dev.prisafen.client.mods;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Finds a mod's configuration screen so the mod list can open it in place.
 * Everything is done by reflection, since the mods' classes are only known
 * at runtime.
 */
public final class PrisafenModScreens {

    /**
     * Package prefix shared by every Sodium class name looked up below.
     */
    private static final String SODIUM = "net.caffeinemc.mods.sodium.client.";

    /** Libraries and loaders never carry a screen a player would want. */
    private static final Set<String> LIBRARIES = new HashSet<>(Arrays.asList(
            "fabric-api", "fabric", "fabric-language-kotlin", "cloth-config", "cloth_config",
            "architectury", "searchables", "konkrete", "melody", "geckolib", "yet_another_config_lib_v3",
            "forgeconfigapiport", "balm", "placeholder-api", "kotlinforforge", "puzzleslib", "collective",
            "oneconfigbootstrap", "essential-container", "bookshelf", "moonlight", "creativecore",
            "legacy-fabric-api", "forge", "neoforge", "fml", "owo", "resourcefulconfig", "resourcefullib"));

    /**
     * Lowercased simple class names, compared after any leading mod-id prefix is removed.
     */
    private static final List<String> NAMES = Arrays.asList(
            "configscreen", "configgui", "configurationscreen", "settingsscreen", "optionsscreen",
            "modconfigscreen", "customconfigscreen", "settingsgui", "optionsgui", "guiconfig",
            "guisettings", "configscreenimpl");

    /**
     * Locale.ROOT keeps the lowercasing independent of the user's locale.
     */
    static boolean library(String id) {
        return LIBRARIES.contains(id.toLowerCase(Locale.ROOT));
    }

    /**
     * Find any configuration screen for the mod: Sodium first (its pages need
     * its own screen factory), then the mod's own classes (controlling by known
     * names, others by naming conventions), then OneConfig. Returns null when
     * there is nothing to open.
     *
     * @param id      the mod id as the loader knows it
     * @param roots   the mod's jars or class folders
     * @param screen  the Screen base class
     * @param parent  returns the screen to come back to
     * @param options anything the mod's screen may want beyond the parent
     * @param show    presents the created screen object
     */
    public static Runnable find(String id, List<Path> roots, Class<?> screen, Supplier<Object> parent,
            Object options, Consumer<Object> show) {
        // Sodium and OneConfig are looked up through this class's loader; the mod's own classes
        // use it too, falling back to the Screen class's loader only when it is null.
        ClassLoader loader = screen.getClassLoader();
        ClassLoader other = PrisafenModScreens.class.getClassLoader();
        Supplier<Object> made = sodium(id, screen, parent, other);
        if (made == null) made = own(id, roots, screen, parent, options, other == null ? loader : other);
        if (made != null) {
            Supplier<Object> from = made;
            // The returned action fails loudly rather than showing a null screen.
            return () -> {
                Object result = from.get();
                if (result == null) throw new IllegalStateException("no screen");
                show.accept(result);
            };
        }
        // OneConfig is consulted only when no factory was found earlier.
        return oneConfig(roots, other);
    }

    /** Sodium's config pages open through its own screen factory. */
    private static Supplier<Object> sodium(String id, Class<?> screen, Supplier<Object> parent, ClassLoader loader) {
        try {
            // With no pages registered for this id, only the sodium id itself still gets a screen,
            // from the older class names.
            if (pages(id, loader) == null) {
                return id.equals("sodium") ? oldSodium(screen, parent, loader) : null;
            }
            // Looking up the one-argument factory now makes a missing class fail the whole branch
            // at find time.
            Method plain = Class.forName(SODIUM + "gui.VideoSettingsScreen", false, loader)
                    .getMethod("createScreen", screen);
            return () -> {
                try {
                    // Pages are read again at open time; the first page of exactly OptionPage
                    // opens through the two-argument factory, and any reflective failure falls
                    // back to the plain screen.
                    for (Object page : pages(id, loader)) {
                        if (!page.getClass().getName().equals(SODIUM + "config.structure.OptionPage")) continue;
                        return plain.getDeclaringClass().getMethod("createScreen", screen, page.getClass())
                                .invoke(null, parent.get(), page);
                    }
                } catch (ReflectiveOperationException ignored) {
                }
                try {
                    return plain.invoke(null, parent.get());
                } catch (ReflectiveOperationException problem) {
                    throw new IllegalStateException(problem);
                }
            };
        } catch (Throwable missing) {
            return id.equals("sodium") ? oldSodium(screen, parent, loader) : null;
        }
    }

    /** Walk Sodium's own config tree for the mod's pages. */
    private static Iterable<?> pages(String id, ClassLoader loader) throws ReflectiveOperationException {
        // Initialising the class is needed to read its static CONFIG field; null CONFIG means no
        // pages.
        Object config = Class.forName(SODIUM + "config.ConfigManager", true, loader).getField("CONFIG").get(null);
        if (config == null) return null;
        for (Object mod : (Iterable<?>) config.getClass().getMethod("getModOptions").invoke(config)) {
            if (id.equals(mod.getClass().getMethod("configId").invoke(mod)))
                return (Iterable<?>) mod.getClass().getMethod("pages").invoke(mod);
        }
        return null;
    }

    /** Sodium's own video settings screen, under its current and older class names. */
    private static Supplier<Object> oldSodium(Class<?> screen, Supplier<Object> parent, ClassLoader loader) {
        // Names are tried in order and the first with a usable factory wins; null options allows
        // only one-argument constructors.
        for (String name : new String[]{
                SODIUM + "gui.VideoSettingsScreen", SODIUM + "gui.SodiumOptionsGUI",
                "me.jellysquid.mods.sodium.client.gui.SodiumOptionsGUI"}) {
            Supplier<Object> found = maker(name, screen, parent, null, loader);
            if (found != null) return found;
        }
        return null;
    }

    /** The mod's own classes: known screens for controlling, then naming conventions. */
    private static Supplier<Object> own(String id, List<Path> roots, Class<?> screen, Supplier<Object> parent,
            Object options, ClassLoader loader) {
        // The controlling id is handled before the library check and before any scanning.
        if (id.equals("controlling")) {
            for (String name : new String[]{
                    "com.blamejared.controlling.client.NewKeyBindsScreen",
                    "com.blamejared.controlling.client.gui.GuiNewControls",
                    "us.getfluxed.controlsearch.client.gui.GuiNewControls"}) {
                Supplier<Object> found = maker(name, screen, parent, options, loader);
                if (found != null) return found;
            }
        }
        if (library(id)) return null;
        // The id is lowercased with non-alphanumerics removed, so my-mod with class
        // MyModConfigScreen leaves configscreen, which matches; an unprefixed ConfigScreen also
        // matches.
        String plain = id.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
        for (String name : classes(roots)) {
            // Mixin packages and nested classes are never candidates; the first matching class in
            // scan order wins.
            if (name.contains(".mixin") || name.indexOf('$') >= 0) continue;
            String simple = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            if (!plain.isEmpty() && simple.startsWith(plain)) simple = simple.substring(plain.length());
            if (!NAMES.contains(simple)) continue;
            Supplier<Object> found = maker(name, screen, parent, options, loader);
            if (found != null) return found;
        }
        return null;
    }

    /** A factory for one candidate class: a static create method, else a constructor. */
    private static Supplier<Object> maker(String name, Class<?> screen, Supplier<Object> parent, Object options,
            ClassLoader loader) {
        try {
            // Loading without initialising means checking a candidate never runs its static
            // initialisers.
            Class<?> type = Class.forName(name, false, loader);
            // A factory method must be public and static, take exactly the Screen class, return a
            // Screen subtype, and be named create… or getConfigScreen; the first in reflection
            // order is used.
            for (Method method : type.getDeclaredMethods()) {
                if (!Modifier.isStatic(method.getModifiers()) || !Modifier.isPublic(method.getModifiers())) continue;
                if (!screen.isAssignableFrom(method.getReturnType())) continue;
                if (method.getParameterCount() != 1 || method.getParameterTypes()[0] != screen) continue;
                if (!method.getName().startsWith("create") && !method.getName().equals("getConfigScreen")) continue;
                method.setAccessible(true);
                return () -> {
                    try {
                        return method.invoke(null, parent.get());
                    } catch (ReflectiveOperationException problem) {
                        throw new IllegalStateException(problem);
                    }
                };
            }
            // Without such a method the class itself must be a concrete Screen subclass.
            if (!screen.isAssignableFrom(type) || Modifier.isAbstract(type.getModifiers())) return null;
            for (Constructor<?> constructor : type.getConstructors()) {
                Class<?>[] wanted = constructor.getParameterTypes();
                // Only public constructors taking the parent alone, or the parent plus a type
                // options is an instance of, are accepted.
                boolean two = wanted.length == 2 && options != null && wanted[1].isInstance(options);
                if (wanted.length < 1 || wanted[0] != screen || !(wanted.length == 1 || two)) continue;
                constructor.setAccessible(true);
                return () -> {
                    try {
                        return two ? constructor.newInstance(parent.get(), options)
                                : constructor.newInstance(parent.get());
                    } catch (ReflectiveOperationException problem) {
                        throw new IllegalStateException(problem);
                    }
                };
            }
            return null;
        } catch (Throwable missing) {
            return null;
        }
    }

    /** OneConfig mods register their config object in a static list. */
    private static Runnable oneConfig(List<Path> roots, ClassLoader loader) {
        try {
            Class<?> core = Class.forName("cc.polyfrost.oneconfig.internal.config.core.ConfigCore", true, loader);
            Set<String> names = null;
            // Iterates over a copy of the static mods list.
            for (Object mod : new ArrayList<>((List<?>) core.getField("mods").get(null))) {
                Object config = mod.getClass().getField("config").get(mod);
                if (config == null) continue;
                // The class-name set is built only once a config object is found, and a config
                // counts only when its class lies in this mod's roots.
                if (names == null) names = new HashSet<>(classes(roots));
                if (!names.contains(config.getClass().getName())) continue;
                Method open = config.getClass().getMethod("openGui");
                return () -> {
                    try {
                        open.invoke(config);
                    } catch (ReflectiveOperationException problem) {
                        throw new IllegalStateException(problem);
                    }
                };
            }
        } catch (Throwable ignored) {
        }
        // Any failure, such as OneConfig being absent, ends in null.
        return null;
    }

    /**
     * Lists fully qualified class names from folders and jars; an unreadable root is skipped
     * without stopping the rest.
     */
    private static List<String> classes(List<Path> roots) {
        List<String> result = new ArrayList<>();
        for (Path root : roots) {
            try {
                if (Files.isDirectory(root)) {
                    try (Stream<Path> files = Files.walk(root)) {
                        files.forEach(file -> add(result, root.relativize(file).toString()));
                    }
                    continue;
                }
                try (ZipFile zip = new ZipFile(root.toFile())) {
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) add(result, entries.nextElement().getName());
                }
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    private static void add(List<String> target, String file) {
        // Removes the six-character .class suffix and turns either separator into dots, so
        // a/b/C.class becomes a.b.C.
        if (file.endsWith(".class"))
            target.add(file.substring(0, file.length() - 6).replace('\\', '/').replace('/', '.'));
    }

    private PrisafenModScreens() {
    }
}
