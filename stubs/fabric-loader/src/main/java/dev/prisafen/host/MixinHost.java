// Stand-in for the loader's start of Mixin, shared by the host examples: one class loader loads the game, the loaders and the mods through the mixin transformer.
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
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinHost {
    /** The mixin configs the last boot set up. */
    public static Set<String> configs = Set.of();

    /**
     * Sets up Mixin with the given mixin configs and returns the class loader that loads the game
     * and the mods through it; the host class itself stays with the parent.
     */
    public static GameLoader boot(Class<?> host, Set<String> configs) throws Exception {
        GameLoader loader = new GameLoader(host);
        HostMixinService.loader = loader;
        Thread.currentThread().setContextClassLoader(loader);
        System.setProperty("mixin.service", HostMixinService.class.getName());
        MixinBootstrap.init();
        for (String config : configs) Mixins.addConfiguration(config);
        MixinHost.configs = configs;
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method phase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        phase.setAccessible(true);
        phase.invoke(null, MixinEnvironment.Phase.INIT);
        phase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        loader.transformer = HostMixinService.transformer();
        System.out.println("mixin configs: " + configs);
        return loader;
    }

    /** The mixin configs the fabric.mod.json files on the class path name. */
    public static Set<String> fabricConfigs(ClassLoader loader) throws IOException {
        Set<String> configs = new LinkedHashSet<>();
        for (Enumeration<URL> found = loader.getResources("fabric.mod.json"); found.hasMoreElements(); ) {
            try (InputStream in = found.nextElement().openStream()) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                // Each mixins entry is read as a plain string. Fabric Loader also accepts an
                // object entry with config and environment keys, which this does not handle.
                if (json.has("mixins")) for (JsonElement config : json.getAsJsonArray("mixins")) configs.add(config.getAsString());
            }
        }
        return configs;
    }

    /** The classes the named mixin configs mix into, read from each mixin's @Mixin. */
    public static Set<String> targets(ClassLoader classes, Collection<String> configs) throws IOException {
        Set<String> targets = new TreeSet<>();
        for (String name : configs) {
            JsonObject config;
            try (InputStream in = classes.getResourceAsStream(name)) {
                config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            for (JsonElement mixin : config.getAsJsonArray("client")) {
                ClassNode node = new ClassNode();
                try (InputStream in = classes.getResourceAsStream((config.get("package").getAsString() + "." + mixin.getAsString()).replace('.', '/') + ".class")) {
                    new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
                }
                for (AnnotationNode annotation : node.invisibleAnnotations)
                    if (annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;"))
                        for (Object type : (List<?>) annotation.values.get(1)) targets.add(((Type) type).getClassName());
            }
        }
        return targets;
    }

    /** Loads the game, loader and mod packages itself, through the mixin transformer; the rest comes from the parent. */
    public static final class GameLoader extends ClassLoader {
        private static final List<String> OWN = List.of("net.minecraft.", "net.minecraftforge.", "com.mojang.", "net.fabricmc.", "dev.prisafen.");
        private final String host;
        volatile IMixinTransformer transformer;

        GameLoader(Class<?> host) {
            super("game", host.getClassLoader());
            this.host = host.getName();
        }

        boolean own(String name) {
            if (name.startsWith(host) || name.startsWith(MixinHost.class.getName()) || name.startsWith(HostMixinService.class.getName())) return false;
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

    private MixinHost() { }
}
