// Host example for Fabric 1.8.9: loads the game and the mod through the Mixin transformer with the mixin configs fabric.mod.json names, then starts the mod (FabricStart).
package dev.prisafen.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Usage: FabricHost [mod folder or jar]... The game folder is -Dfabric.gameDir (or the working
 * folder); its mods/ jars are read too.
 */
public final class FabricHost {
    public static void main(String[] args) throws Exception {
        ClassLoader game = boot();
        try {
            Class.forName("dev.prisafen.host.FabricStart", true, game).getMethod("run", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Exception cause) throw cause;
            throw (Error) e.getCause();
        }
    }

    /**
     * Sets up Mixin with every mixin config the fabric.mod.json files on the class path name and
     * returns the class loader that loads the game and the mods through it, as the loader does.
     */
    public static ClassLoader boot() throws Exception {
        ClassLoader parent = FabricHost.class.getClassLoader();
        GameLoader loader = new GameLoader(parent);
        FabricMixinService.loader = loader;
        Thread.currentThread().setContextClassLoader(loader);
        System.setProperty("mixin.service", FabricMixinService.class.getName());
        MixinBootstrap.init();
        Set<String> configs = new LinkedHashSet<>();
        for (Enumeration<URL> found = parent.getResources("fabric.mod.json"); found.hasMoreElements(); ) {
            try (InputStream in = found.nextElement().openStream()) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                if (json.has("mixins")) for (JsonElement config : json.getAsJsonArray("mixins")) configs.add(config.getAsString());
            }
        }
        for (String config : configs) Mixins.addConfiguration(config);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method phase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        phase.setAccessible(true);
        phase.invoke(null, MixinEnvironment.Phase.INIT);
        phase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        loader.transformer = FabricMixinService.transformer();
        System.out.println("mixin configs: " + configs);
        return loader;
    }

    /** Loads the game, loader and mod packages itself, through the Mixin transformer; the rest comes from the parent. */
    static final class GameLoader extends ClassLoader {
        private static final List<String> OWN = List.of("net.minecraft.", "com.mojang.", "net.fabricmc.", "dev.prisafen.");
        volatile IMixinTransformer transformer;

        GameLoader(ClassLoader parent) { super("game", parent); }

        static boolean own(String name) {
            if (name.startsWith(FabricHost.class.getName()) || name.startsWith(FabricMixinService.class.getName())) return false;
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

    private FabricHost() { }
}
