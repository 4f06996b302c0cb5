// Host example for Fabric 1.8.9, the start inside the game's class loader: reads fabric.mod.json, runs the client entrypoint on the stand-in game, prints what it set up.
package dev.prisafen.host;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.launch.FabricLauncherBase;
import net.minecraft.class_1600;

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
        Set<String> targets = MixinHost.targets(classes, MixinHost.fabricConfigs(classes));
        for (String target : targets) Class.forName(target, true, classes);
        System.out.println("mixins applied to " + targets);
        System.out.println("open screen: " + (game.field_3816 == null ? "none" : game.field_3816.getClass().getName()));
    }

    private FabricStart() {}
}
