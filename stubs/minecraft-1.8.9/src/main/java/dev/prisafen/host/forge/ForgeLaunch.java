/*
 * Forge 1.8.9 host example, launch half: what Forge's launcher does before the game starts. It finds
 * the mod by its mcmod.info, registers the transformers of its loading plugin (named by the jar
 * manifest's FMLCorePlugin, or by -Dfml.coreMods.load as in Forge's development runs), finds the
 * @Mod class of that mod's class-path entry, and starts ForgeClient inside a class loader that
 * passes every game and mod class through the transformers, as launchwrapper's loader does.
 */
package dev.prisafen.host.forge;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.launchwrapper.IClassTransformer;

public final class ForgeLaunch {
    /** Loads game and mod classes itself and passes each through the registered transformers. */
    static final class LaunchLoader extends ClassLoader {
        private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.w3c.",
                "org.xml.", "org.lwjgl.", "net.minecraft.launchwrapper.", ForgeLaunch.class.getName()};
        final List<IClassTransformer> transformers = new ArrayList<>();

        LaunchLoader(ClassLoader parent) { super(parent); }

        @Override
        protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            for (String prefix : PARENT_FIRST) if (name.startsWith(prefix)) return super.loadClass(name, resolve);
            Class<?> loaded = findLoadedClass(name);
            if (loaded != null) return loaded;
            byte[] code;
            try (InputStream input = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                if (input == null) return super.loadClass(name, resolve);
                code = input.readAllBytes();
            } catch (IOException error) {
                throw new ClassNotFoundException(name, error);
            }
            for (IClassTransformer transformer : transformers) code = transformer.transform(name, name, code);
            Class<?> defined = defineClass(name, code, 0, code.length);
            if (resolve) resolveClass(defined);
            return defined;
        }
    }

    public static void main(String[] args) throws Exception {
        ClassLoader parent = ForgeLaunch.class.getClassLoader();
        URL info = parent.getResource("mcmod.info");
        if (info == null) throw new IllegalStateException("no mod (mcmod.info) on the class path");
        String metadata = new String(info.openStream().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject mod = JsonParser.parseString(metadata).getAsJsonArray().get(0).getAsJsonObject();
        File source = "jar".equals(info.getProtocol())
                ? new File(((JarURLConnection) info.openConnection()).getJarFileURL().toURI())
                : Paths.get(info.toURI()).getParent().toFile();

        LaunchLoader loader = new LaunchLoader(parent);
        Thread.currentThread().setContextClassLoader(loader);
        List<String> plugins = new ArrayList<>();
        if (source.isFile()) try (JarFile jar = new JarFile(source)) {
            String plugin = jar.getManifest() == null ? null : jar.getManifest().getMainAttributes().getValue("FMLCorePlugin");
            if (plugin != null) plugins.add(plugin);
        }
        String named = System.getProperty("fml.coreMods.load", "");
        if (!named.isEmpty()) plugins.addAll(Arrays.asList(named.split(",")));
        for (String plugin : plugins) {
            // Only getASMTransformerClass is used here, whereas Forge also calls the plugin's
            // injectData with launch data and runs the class named by getSetupClass.
            Object instance = loader.loadClass(plugin).getConstructor().newInstance();
            String[] names = (String[]) instance.getClass().getMethod("getASMTransformerClass").invoke(instance);
            for (String name : names == null ? new String[0] : names)
                loader.transformers.add((IClassTransformer) loader.loadClass(name).getConstructor().newInstance());
            System.out.println("[forge] loading plugin " + plugin + ": transformers " + Arrays.toString(names));
        }

        String modClass = findMod(source, mod.get("modid").getAsString(), loader);
        loader.loadClass(ForgeLaunch.class.getPackage().getName() + ".ForgeClient")
                .getMethod("run", String.class, String.class, File.class).invoke(null, modClass, metadata, source);
    }

    /** The class of the mod's class-path entry whose @Mod modid is the mcmod.info's, loaded by name. */
    private static String findMod(File source, String modId, ClassLoader loader) throws Exception {
        List<String> classes = new ArrayList<>();
        if (source.isFile()) {
            try (JarFile jar = new JarFile(source)) {
                for (var entry : Collections.list(jar.entries()))
                    if (entry.getName().endsWith(".class") && annotated(jar.getInputStream(entry).readAllBytes()))
                        classes.add(entry.getName());
            }
        } else try (Stream<Path> files = Files.walk(source.toPath())) {
            for (Path file : (Iterable<Path>) files::iterator)
                if (file.toString().endsWith(".class") && annotated(Files.readAllBytes(file)))
                    classes.add(source.toPath().relativize(file).toString().replace(File.separatorChar, '/'));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Annotation> type = (Class<? extends Annotation>) loader.loadClass("net.minecraftforge.fml.common.Mod");
        for (String file : classes) {
            String name = file.substring(0, file.length() - 6).replace('/', '.');
            Annotation mod = Class.forName(name, false, loader).getAnnotation(type);
            if (mod != null && modId.equals(type.getMethod("modid").invoke(mod))) return name;
        }
        throw new IllegalStateException("no @Mod class with modid " + modId + " in " + source);
    }

    /** Whether the class file names the @Mod annotation (as Forge's annotation scan finds candidates). */
    private static boolean annotated(byte[] code) {
        return new String(code, StandardCharsets.ISO_8859_1).contains("Lnet/minecraftforge/fml/common/Mod;");
    }

    private ForgeLaunch() {
    }
}
