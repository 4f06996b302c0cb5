// Host example for Fabric 1.8.9: starts the mod on the stand-in game as the Fabric loader does and prints what the start set up.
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
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.launch.FabricLauncherBase;
import net.minecraft.class_1600;

/**
 * Arguments: more mod folders or jars, read like the jars in the game folder's mods/. The game
 * folder is -Dfabric.gameDir (or the working folder).
 */
public final class FabricHost {
    public static void main(String[] args) throws Exception {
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
            // Mixins need the Mixin runtime, which this stand-in game has not: they are listed, not applied.
            JsonObject json = JsonParser.parseString(Files.readString(start.getProvider().findPath("fabric.mod.json").get())).getAsJsonObject();
            if (json.has("mixins")) for (JsonElement config : json.getAsJsonArray("mixins")) {
                JsonObject mixins = JsonParser.parseString(Files.readString(start.getProvider().findPath(config.getAsString()).get())).getAsJsonObject();
                System.out.println("  mixin config " + config.getAsString() + " (not applied here): " + mixins.get("client"));
            }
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
        System.out.println("open screen: " + (game.field_3816 == null ? "none" : game.field_3816.getClass().getName()));
    }

    private FabricHost() {}
}
