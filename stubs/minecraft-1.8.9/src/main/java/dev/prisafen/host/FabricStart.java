// Host example for Fabric 1.8.9, the start inside the game's class loader: reads fabric.mod.json, runs the client entrypoint on the stand-in game, prints what it set up.
package dev.prisafen.host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.launch.FabricLauncherBase;
import net.minecraft.class_1600;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

/** Arguments: more mod folders or jars, read like the jars in the game folder's mods/. */
public final class FabricStart {
    public static void run(String[] args) throws Exception {
        FabricLoaderImpl loader = FabricLoaderImpl.INSTANCE;
        // The loader runs the game inside its game folder; the mod's relative settings path is
        // pointed there instead, since a Java process can't change its working folder.
        if (System.getProperty("prisafen.config") == null)
            System.setProperty("prisafen.config", loader.getConfigDir().resolve("prisafen-client.properties").toString());
        List<Path> extra = new ArrayList<>();
        Path modsDir = loader.getGameDir().resolve("mods");
        if (Files.isDirectory(modsDir)) try (Stream<Path> jars = Files.list(modsDir)) { jars.filter(p -> p.toString().endsWith(".jar")).forEach(extra::add); }
        for (String arg : args) extra.add(Paths.get(arg));
        for (Path mod : extra) FabricLauncherBase.getLauncher().addToClassPath(mod);
        ClassLoader classes = FabricLauncherBase.classLoader();
        loader.load(classes);

        class_1600 game = new class_1600();
        System.out.println("game folder " + loader.getGameDir());
        for (ModContainer mod : loader.getAllMods())
            System.out.println("mod " + mod.getMetadata().getId() + " " + mod.getMetadata().getVersion().getFriendlyString() + " at " + mod.getRootPaths().get(0).toUri());
        for (EntrypointContainer<ClientModInitializer> start : loader.getEntrypointContainers("client", ClientModInitializer.class)) {
            ClientModInitializer mod = start.getEntrypoint();
            System.out.println("client entrypoint of " + start.getProvider().getMetadata().getId() + ": " + mod.getClass().getName());
            mod.onInitializeClient();
            for (Field field : mod.getClass().getFields())
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
                    System.out.println("  setting " + field.getName() + " = " + field.get(null));
        }
        Field adapter = Class.forName("dev.prisafen.client.mods.PrisafenHud", true, classes).getDeclaredField("game");
        adapter.setAccessible(true);
        Object installed = adapter.get(null);
        System.out.println("game adapter installed: " + (installed == null ? "none" : installed.getClass().getName()));
        Method list = Class.forName("dev.prisafen.client.mods.PrisafenYourMods", true, classes).getDeclaredMethod("list");
        list.setAccessible(true);
        List<?> entries = (List<?>) list.invoke(null);
        System.out.println("Your Mods lists " + entries.size() + " mod(s)");
        for (Object entry : entries)
            System.out.println("  " + entry.getClass().getField("id").get(entry) + " \"" + entry.getClass().getField("name").get(entry) + "\" " + entry.getClass().getField("version").get(entry));
        // The game loads its classes as it needs them; here every mixin target is loaded at once, so
        // a mixin that does not apply shows now.
        Set<String> targets = new TreeSet<>();
        for (ModContainer mod : loader.getAllMods()) targets.addAll(mixinTargets(mod, classes));
        for (String target : targets) Class.forName(target, true, classes);
        System.out.println("mixins applied to " + targets);
        System.out.println("open screen: " + (game.field_3816 == null ? "none" : game.field_3816.getClass().getName()));
    }

    /** The classes the mod's mixin configs (named in its fabric.mod.json) mix into, read from each mixin's @Mixin. */
    private static Set<String> mixinTargets(ModContainer mod, ClassLoader classes) throws Exception {
        Set<String> targets = new TreeSet<>();
        JsonObject metadata = JsonParser.parseString(Files.readString(mod.findPath("fabric.mod.json").get())).getAsJsonObject();
        if (!metadata.has("mixins")) return targets;
        for (JsonElement name : metadata.getAsJsonArray("mixins")) {
            JsonObject config = JsonParser.parseString(Files.readString(mod.findPath(name.getAsString()).get())).getAsJsonObject();
            for (JsonElement mixin : config.getAsJsonArray("client")) {
                ClassNode node = new ClassNode();
                String file = (config.get("package").getAsString() + "." + mixin.getAsString()).replace('.', '/') + ".class";
                new ClassReader(classes.getResourceAsStream(file)).accept(node, ClassReader.SKIP_CODE);
                for (AnnotationNode annotation : node.invisibleAnnotations)
                    if (annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;"))
                        for (Object type : (List<?>) annotation.values.get(1)) targets.add(((Type) type).getClassName());
            }
        }
        return targets;
    }

    private FabricStart() {}
}
