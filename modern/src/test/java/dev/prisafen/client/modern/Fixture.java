package dev.prisafen.client.modern;

import dev.prisafen.client.modern.mixin.GameRendererAccessor;
import dev.prisafen.host.MixinHost;
import dev.prisafen.launcher.PrisafenLauncher;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.entrypoint.EntrypointContainer;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_4184;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

/** The game and the launcher the client runs against; each test class gets its own JVM. */
final class Fixture {
    static final Minecraft client = new Minecraft();
    static final LocalPlayer player = new LocalPlayer();
    static final class_746 twin = new class_746();
    private static ClassLoader game;

    /** An empty folder of its own for the calling test class, under the build folder. */
    static Path folder(String name) throws IOException {
        Path folder = new File(System.getProperty("prisafen.test.dir", "target/client-tests"), name).toPath();
        if (Files.exists(folder)) {
            try (Stream<Path> old = Files.walk(folder)) {
                for (Path each : (Iterable<Path>) old.sorted(Comparator.reverseOrder())::iterator) Files.delete(each);
            }
        }
        return Files.createDirectories(folder);
    }

    /** Points the client at its settings file and at a launcher on a free local port. */
    static PrisafenLauncher launcher(Path folder) throws IOException {
        PrisafenLauncher launcher = PrisafenLauncher.start(0, folder.resolve("launcher"), "secret");
        System.setProperty("prisafen.bridge", "http://localhost:" + launcher.port());
        System.setProperty("prisafen.bridgeToken", "secret");
        return launcher;
    }

    /** A world with the local player under both of the game's names, as the host example joins it. */
    static void world() {
        ClientLevel level = new ClientLevel();
        player.level = level;
        player.y = 64;
        level.entities.add(player);
        twin.uuid = player.uuid;
        twin.y = 64;
        client.level = level;
        client.field_1687 = level;
        client.player = player;
        client.field_1724 = twin;
        client.gameMode = new MultiPlayerGameMode();
        client.singleplayerServer = new Minecraft.Server("New World");
        client.connection = new ClientPacketListener();
        client.listener = client.connection;
        // What GameRendererAccessor adds to the game renderer when the mixins are applied.
        if (!(client.field_1773 instanceof GameRendererAccessor)) client.field_1773 = new Renderer();
        client.field_1773.camera.position = player.method_5836(0);
    }

    /** Starts the client the way the Fabric loader does: the "client" entrypoint named in fabric.mod.json. */
    static void start(Path folder) throws IOException {
        System.setProperty("prisafen.config", folder.resolve("config/prisafen-client.properties").toString());
        FabricLoaderImpl.INSTANCE.load(Fixture.class.getClassLoader());
        for (EntrypointContainer<ClientModInitializer> entry
                : FabricLoader.getInstance().getEntrypointContainers("client", ClientModInitializer.class)) {
            entry.getEntrypoint().onInitializeClient();
        }
    }

    /** Waits up to five seconds for background work, running the game's queued tasks meanwhile. */
    static boolean eventually(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            client.runTasks();
            if (done.getAsBoolean()) return true;
        }
        return false;
    }

    /** One frame of the HUD, as drawn. */
    static GuiGraphicsExtractor hud() {
        GuiGraphicsExtractor frame = new GuiGraphicsExtractor(427, 240, 2f);
        client.hud.extractRenderState(frame, client.method_61966());
        return frame;
    }

    /**
     * Runs a public static method of the test class as the host loads it: the game and the mod with
     * the mod's mixins applied, as both loaders apply them.
     */
    static void inGame(Class<?> test, String method) throws Throwable {
        ClassLoader context = Thread.currentThread().getContextClassLoader();
        if (game == null) game = MixinHost.boot(MixinHost.class, Set.of("prisafen.mixins.json"));
        Thread.currentThread().setContextClassLoader(game);
        try {
            java.lang.reflect.Method run = Class.forName(test.getName(), true, game).getMethod(method);
            run.setAccessible(true);
            run.invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        } finally {
            Thread.currentThread().setContextClassLoader(context);
        }
    }

    static final class Renderer extends class_757 implements GameRendererAccessor {
        @Override
        public float prisafen$fov(class_4184 camera, float partialTick, boolean useSetting) {
            return getFov(camera, partialTick, useSetting);
        }
    }

    private Fixture() {
    }
}
