/*
 * Host example for Fabric 1.8.9, the start inside the game's class loader: opens the game's LWJGL 2
 * window, reads fabric.mod.json, runs the client entrypoint on the stand-in game and prints what it
 * set up, draws the loading screen once as the game does while it loads, puts the local player
 * (Player) and Alex in a small world facing a stone block, then reads the input lines of
 * Lwjgl2Host from stdin. A tick is the client tick the mixins extend, then the world time; a frame
 * is the game renderer's. Keys, mouse and typed text go to the open screen's handlers, else to the
 * key bindings and the game (Escape pause menu, F1 hide the HUD, F3 debug, F5 view); Tab held shows
 * the player list. Player and Alex have the UUIDs a5d3c7e1-2f4b-4c8d-9e6a-1b3f5d7c9e20 and
 * 0c9e7b5a-3d1f-4a6b-8c2e-4f6a8b0d2c41 (for the launcher's tags.txt).
 */
package dev.prisafen.host;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.fabricmc.loader.impl.launch.FabricLauncherBase;
import net.minecraft.class_100;
import net.minecraft.class_1196;
import net.minecraft.class_1467;
import net.minecraft.class_1600;
import net.minecraft.class_1845;
import net.minecraft.class_197;
import net.minecraft.class_1989;
import net.minecraft.class_2232;
import net.minecraft.class_2346;
import net.minecraft.class_2403;
import net.minecraft.class_234;
import net.minecraft.class_236;
import net.minecraft.class_2552;
import net.minecraft.class_327;
import net.minecraft.class_347;
import net.minecraft.class_355;
import net.minecraft.class_389;
import net.minecraft.class_478;
import net.minecraft.class_518;
import net.minecraft.class_519;
import net.minecraft.class_601;
import net.minecraft.class_63;
import net.minecraft.class_65;

import org.lwjgl.input.Keyboard;

/** Arguments: more mod folders or jars, read like the jars in the game folder's mods/. */
public final class FabricStart extends Lwjgl2Host {
    private final class_1600 client;

    private FabricStart(class_1600 client) {
        super("fabric");
        this.client = client;
    }

    public static void main(String[] args) throws Exception {
        window();
        class_2403.windowOpen = true;
        class_1600 client = run(args);
        client.method_9383(client.method_5570());
        world(client);
        new FabricStart(client).loop();
    }

    /** The client, the mod started as the loader starts it, and what it set up, printed. */
    public static class_1600 run(String[] args) throws Exception {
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
        return game;
    }

    /** The local player standing on a stone floor, facing a stone block (aimed at) and Alex, both on the tab list; a sidebar objective. */
    private static void world(class_1600 client) {
        class_478 world = new class_478();
        class_197 stone = new class_197(new class_63(false), new class_65(0x707070));
        class_197.field_9283.put("minecraft:stone", stone);
        class_2232 state = () -> stone;
        for (int chunkX = -1; chunkX <= 0; chunkX++)
            for (int chunkZ = -1; chunkZ <= 0; chunkZ++) world.put(chunkX, chunkZ, new class_1196());
        for (int x = -8; x < 8; x++) for (int z = -8; z < 8; z++) world.method_3688(x >> 4, z >> 4).set(new class_2552(x, 63, z), state);
        world.method_3688(0, 0).set(new class_2552(0, 64, 3), state);
        world.method_3588().method_212(6000);
        world.scoreboard.field_5691[1] = new class_1467();
        GameProfile profile = new GameProfile(UUID.fromString("a5d3c7e1-2f4b-4c8d-9e6a-1b3f5d7c9e20"), "Player");
        client.session = new class_355("Player", profile);
        class_518 player = new class_518(world, profile);
        player.method_2523(0.5, 64, 0.5, 0, 0);
        class_519 other = new class_519(world, new GameProfile(UUID.fromString("0c9e7b5a-3d1f-4a6b-8c2e-4f6a8b0d2c41"), "Alex"));
        other.method_2523(2.5, 64, 5.5, 180, 0);
        world.field_4541.add(player);
        world.field_4541.add(other);
        client.field_3803 = world;
        client.field_10310 = player;
        client.server = new class_601("New World");
        client.networkHandler = new class_1845();
        for (GameProfile each : new GameProfile[]{profile, other.method_8429()}) client.networkHandler.add(new class_2346(each));
        client.field_3822 = new class_234(class_234.class_235.field_7609, new class_236(0.5, 64.5, 3), new class_2552(0, 64, 3));
    }

    @Override
    protected int scale() {
        return new class_389(client).method_1049();
    }

    /** A key reaches the open screen's keyboard handler, else the key bindings (a press counts) and the game's own keys. */
    @Override
    protected void key(int code, boolean down) {
        if (client.field_3816 != null) {
            client.field_3816.method_6755();
            return;
        }
        class_327.method_839(code, down);
        if (!down) return;
        class_327.method_838(code);
        class_347 options = client.field_3823;
        if (code == Keyboard.KEY_ESCAPE) client.method_2952();
        else if (code == Keyboard.KEY_F1) options.field_948 = !options.field_948;
        else if (code == Keyboard.KEY_F3) options.field_950 = !options.field_950;
        else if (code == Keyboard.KEY_F5) options.field_949 = (options.field_949 + 1) % 3;
    }

    /** A mouse event reaches the open screen's mouse handler, else a button is the attack or use binding (button - 100). */
    @Override
    protected void mouse(int button, boolean down) {
        if (client.field_3816 != null) {
            client.field_3816.method_1035();
            return;
        }
        if (button < 0) return;
        class_327.method_839(button - 100, down);
        if (down) class_327.method_838(button - 100);
    }

    /** A chat line from the server, added to the chat as the network handler adds it. */
    @Override
    protected void chat(String text) {
        client.field_3820.method_983().method_6691(new class_1989(text), 0);
    }

    @Override
    protected void tick() {
        client.method_2954();
        class_100 level = client.field_3803.method_3588();
        level.method_212(level.method_220() + 1);
    }

    @Override
    protected void frame() {
        class_1600.fps = framesPerSecond();
        client.field_3814.drawn.clear();
        clear();
        client.field_3818.method_9775(1F, 0L);
    }

    @Override
    protected List<String> drawn() {
        return client.field_3814.drawn;
    }
}
