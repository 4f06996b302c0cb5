package dev.prisafen.client.mods;

import dev.prisafen.client.ui.PrisafenMenuLayout;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** Test-only game, canvas and menu helpers shared by the core tests. */
public final class Fixture {
    /** A game adapter whose data the test sets; a flat stone world when stone is non-zero. */
    public static final class Game implements PrisafenHud.Game {
        public final Set<String> down = new HashSet<>();
        public int fps = 60, stone, hurt;
        public boolean sprinting;
        public float health = 20;
        public double x = 0.5, y = 64, z = 0.5;
        public String clipboard = "";

        public boolean keyDown(String key) { return down.contains(key); }
        public String keyLabel(String key) { return key; }
        public void fill(PrisafenHud.Data data) {
            data.fps = fps;
            data.health = health;
            data.hurtTime = hurt;
            data.x = x;
            data.y = y;
            data.z = z;
            data.world = "Test world";
            data.dimension = "minecraft:overworld";
        }
        public void sprint(boolean held) { sprinting = held; }
        public void sneak(boolean held) { }
        public void smoothMouse(boolean on) { }
        public String clipboard() { return clipboard; }
        public void clipboard(String text) { clipboard = text; }

        public PrisafenMap.Blocks mapChunk(int cx, int cz) {
            return stone == 0 ? null : new PrisafenMap.Blocks() {
                public int bottom() { return 0; }
                public int top(int x, int z) { return 70; }
                public int at(int x, int y, int z) { return y <= 63 ? stone : 0; }
                public int tint(int x, int y, int z, int source) { return -1; }
            };
        }
    }

    /** Records the text drawn; every character is 6 wide. */
    public static final class Canvas implements PrisafenHud.Canvas {
        public final List<String> texts = new ArrayList<>();
        public int rects;

        public void begin(float x, float y, float scale) { }
        public void end() { }
        public void rect(int x1, int y1, int x2, int y2, int argb) { rects++; }
        public void text(String text, int x, int y, int argb, boolean shadow) { texts.add(text); }
        public int textWidth(String text) { return text.length() * 6; }
        public void item(int slot, int x, int y) { }
    }

    /**
     * The host's start order on a fresh config folder: every mod back to its defaults and off,
     * no waypoints, the game installed, then the settings loaded from dir.
     */
    public static Game start(File dir) {
        for (PrisafenMods.Mod mod : PrisafenMods.ALL) {
            mod.reset();
            mod.enabled = false;
        }
        PrisafenWaypoints.ALL.clear();
        Game game = new Game();
        PrisafenHud.install(game);
        PrisafenHud.tick(false);
        PrisafenMods.load(dir);
        return game;
    }

    /**
     * A fresh config folder inside the build folder. The mods' save threads may still write to it
     * after a test ends, so it is left for the build's clean rather than deleted under them.
     */
    public static File folder() throws java.io.IOException {
        return Files.createTempDirectory(new File("").getAbsoluteFile().toPath(), "config").toFile();
    }

    /** The 1330x747 menu every page test draws and clicks on. */
    public static final PrisafenMenuLayout MENU = new PrisafenMenuLayout(1330, 747, false);

    public static int x(float design) { return Math.round(MENU.x(design)); }

    public static int y(float design) { return Math.round(MENU.y(design)); }

    /** Waits until the mods' save thread has written everything queued so far. */
    public static void saved() throws Exception {
        PrisafenMods.SAVER.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    /** Waits up to five seconds for a background thread's work. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int tries = 0; tries < 250 && !done.getAsBoolean(); tries++) Thread.sleep(20);
        assertTrue(done.getAsBoolean(), "timed out");
    }

    public static String read(File file) {
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        } catch (Exception e) {
            return "";
        }
    }

    private Fixture() { }
}
