// Host example for the modern client: stands in for the loader's start (Fabric or Forge) with mixins applied.
package dev.prisafen.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.Manifest;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Usage: ModernHost [fabric|forge] [--mixin.config NAME]... then typed input on stdin (see ModernGame).
 * The game, the loaders and the mod are loaded by one class loader that runs every class through
 * the mixin transformer, as the loaders do; the Fabric start takes its mixin configs from
 * fabric.mod.json, the Forge start from the MixinConfigs manifest entry and --mixin.config.
 */
public final class ModernHost {
    public static void main(String[] args) throws Exception {
        String start = args.length > 0 && !args[0].startsWith("--") ? args[0] : "fabric";
        ClassLoader parent = ModernHost.class.getClassLoader();
        GameLoader loader = new GameLoader(parent);
        HostMixinService.loader = loader;
        Thread.currentThread().setContextClassLoader(loader);

        System.setProperty("mixin.service", HostMixinService.class.getName());
        MixinBootstrap.init();
        Set<String> configs = start.equals("forge") ? forgeConfigs(parent, args) : fabricConfigs(parent);
        for (String config : configs) Mixins.addConfiguration(config);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method phase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        phase.setAccessible(true);
        phase.invoke(null, MixinEnvironment.Phase.INIT);
        phase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        loader.transformer = HostMixinService.transformer();
        System.out.println("mixin configs: " + configs);

        Class.forName("dev.prisafen.host.ModernGame", true, loader).getMethod("run", String.class).invoke(null, start);
    }

    private static Set<String> fabricConfigs(ClassLoader loader) throws IOException {
        Set<String> configs = new LinkedHashSet<>();
        for (Enumeration<URL> found = loader.getResources("fabric.mod.json"); found.hasMoreElements(); ) {
            try (InputStream in = found.nextElement().openStream()) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                if (json.has("mixins")) for (JsonElement config : json.getAsJsonArray("mixins")) configs.add(config.getAsString());
            }
        }
        return configs;
    }

    private static Set<String> forgeConfigs(ClassLoader loader, String[] args) throws IOException {
        Set<String> configs = new LinkedHashSet<>();
        for (Enumeration<URL> found = loader.getResources("META-INF/MANIFEST.MF"); found.hasMoreElements(); ) {
            try (InputStream in = found.nextElement().openStream()) {
                String named = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (named != null) for (String config : named.split(",")) configs.add(config.trim());
            }
        }
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--mixin.config")) configs.add(args[++i]);
        return configs;
    }

    /** Loads the game, loader and mod packages itself, through the mixin transformer; the rest comes from the parent. */
    static final class GameLoader extends ClassLoader {
        private static final List<String> OWN = List.of("net.minecraft.", "net.minecraftforge.", "com.mojang.", "net.fabricmc.", "dev.prisafen.");
        volatile IMixinTransformer transformer;

        GameLoader(ClassLoader parent) { super("game", parent); }

        static boolean own(String name) {
            if (name.equals(ModernHost.class.getName()) || name.startsWith(HostMixinService.class.getName())
                    || name.startsWith(GameLoader.class.getName())) return false;
            for (String prefix : OWN) if (name.startsWith(prefix)) return true;
            return false;
        }

        boolean loaded(String name) { return findLoadedClass(name) != null; }

        byte[] bytes(String name) throws IOException {
            try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                return in == null ? null : in.readAllBytes();
            }
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!own(name)) return super.loadClass(name, resolve);
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null) {
                    byte[] bytes;
                    try { bytes = bytes(name); } catch (IOException e) { throw new ClassNotFoundException(name, e); }
                    if (bytes == null) throw new ClassNotFoundException(name);
                    if (transformer != null) bytes = transformer.transformClassBytes(name, name, bytes);
                    loaded = defineClass(name, bytes, 0, bytes.length);
                }
                if (resolve) resolveClass(loaded);
                return loaded;
            }
        }
    }

    private ModernHost() { }
}
