/*
 * Checks the HUD overlay as the mixins join it to the game's HUD: mod text from the player, the
 * custom crosshair, the hidden scoreboard and the lyrics surfaces. Setup runs inside the game
 * through Fixture.inGame. It writes a track list and a timed lyrics file into the launcher folder
 * before the launcher and client start, ticks the media once and waits until lyrics are placed.
 * Each test draws with Fixture.hud and reads the frame's collected text, pixels near its centre,
 * or the textures uploaded for named UI surfaces. Several tests put back the state they change
 * when they end.
 */
package dev.prisafen.client.modern;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prisafen.client.media.PrisafenLyricsRenderer;
import dev.prisafen.client.media.PrisafenLyricsStyle;
import dev.prisafen.client.media.PrisafenMedia;
import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenMods;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_5498;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.scores.Objective;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The HUD overlay as the mixins join it to the game's HUD: HUD mods from the game's data, and the lyrics layer. */
class HudTest {
    @BeforeAll
    static void start() throws Throwable {
        Fixture.inGame(HudTest.class, "started");
    }

    public static void started() throws Exception {
        Path folder = Fixture.folder("hud");
        Path data = folder.resolve("launcher");
        Files.createDirectories(data.resolve("lyrics"));
        // The track runs 3:00, and its lyrics have lines at 0:00 and 2:00.
        Files.writeString(data.resolve("tracks.txt"), "Northern Song | The Band | 3:00\n");
        Files.writeString(data.resolve("lyrics/Northern Song.lrc"), "[00:00.00] Snow on the lights\n[02:00.00] and on\n");
        Fixture.launcher(folder);
        Fixture.world();
        Fixture.start(folder);
        // One media tick, then eventually waits until the renderer places lyrics on screen or in
        // the world.
        PrisafenMedia.tick();
        assertTrue(Fixture.eventually(() -> PrisafenLyricsRenderer.onScreen() || PrisafenLyricsRenderer.inWorld()));
    }

    /** The texture a HUD surface handed to the game, once it holds a visible pixel. */
    private static BufferedImage painted(String surface) throws InterruptedException {
        // A one-element array lets the lambda below store the texture it finds.
        class_1043[] texture = {null};
        Fixture.eventually(() -> {
            Fixture.hud();
            // Each poll redraws the HUD and looks up the texture named prisafen:ui/<surface>.
            texture[0] = Fixture.client.method_1531().method_4619(class_2960.method_60655("prisafen", "ui/" + surface));
            return texture[0] != null && visible(texture[0].uploaded);
        });
        // The check is repeated after polling, so a surface that never got a visible pixel yields
        // null and fails the caller's assertNotNull.
        return texture[0] != null && visible(texture[0].uploaded) ? texture[0].uploaded : null;
    }

    private static boolean visible(BufferedImage image) {
        // A pixel is visible when its alpha, the top 8 bits of the ARGB value, is not 0; an image
        // that is fully transparent gives false.
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++) if (image.getRGB(x, y) >>> 24 != 0) return true;
        return false;
    }

    @Test
    void theOverlayDrawsHudModsFromThePlayer() throws Throwable {
        Fixture.inGame(HudTest.class, "hudMods");
    }

    public static void hudMods() {
        PrisafenMods.FPS.enabled = true;
        PrisafenMods.COORDS.enabled = true;
        Fixture.player.x = 12;
        // tick(true) refreshes the HUD data before drawing, so the x of 12 reaches the coordinates
        // text.
        PrisafenHud.tick(true);
        GuiGraphicsExtractor frame = Fixture.hud();
        assertTrue(frame.texts.contains("FPS: 60"), frame.texts::toString);
        assertTrue(frame.texts.stream().anyMatch(text -> text.contains("12")), frame.texts::toString);
        // The debug screen hides the HUD mods.
        Fixture.client.field_61504.shown = true;
        assertFalse(Fixture.hud().texts.contains("FPS: 60"));
        // shown is reset so that later draws see the HUD mods again.
        Fixture.client.field_61504.shown = false;
    }

    @Test
    void theCustomCrosshairIsDrawnAtTheCentreInFirstPersonOnly() throws Throwable {
        Fixture.inGame(HudTest.class, "crosshair");
    }

    public static void crosshair() {
        PrisafenMods.CROSSHAIR.enabled = true;
        // As an opaque ARGB pixel, #00FF00 is 0xFF00FF00, the value searched for below.
        PrisafenMods.CROSSHAIR.get("color").enter("#00FF00");
        assertTrue(centre(Fixture.hud(), 0xFF00FF00));
        // In the third-person mode the crosshair must not be drawn; the next set after the check
        // restores the view.
        Fixture.client.field_1690.method_31043(class_5498.field_26665);
        assertFalse(centre(Fixture.hud(), 0xFF00FF00));
        Fixture.client.field_1690.method_31043(class_5498.field_26664);
    }

    @Test
    void hideScoreboardHidesTheSidebarObjective() throws Throwable {
        Fixture.inGame(HudTest.class, "scoreboard");
    }

    public static void scoreboard() {
        Fixture.client.level.sidebar = new Objective("Kills", Map.of("Alex", 3));
        assertTrue(Fixture.hud().texts.contains("Kills"));
        PrisafenMods.SCOREBOARD.enabled = true;
        assertFalse(Fixture.hud().texts.contains("Kills"));
        PrisafenMods.SCOREBOARD.enabled = false;
        // The sidebar is cleared so that other HUD tests draw without it.
        Fixture.client.level.sidebar = null;
    }

    /** Whether a pixel of the colour lies within 20 pixels of the frame's centre. */
    private static boolean centre(GuiGraphicsExtractor frame, int argb) {
        // Scans a 40 by 40 square, offsets -20 to 19 on each axis, around the frame's middle
        // pixel.
        for (int y = -20; y < 20; y++)
            for (int x = -20; x < 20; x++) if (frame.frame.getRGB(frame.frame.getWidth() / 2 + x, frame.frame.getHeight() / 2 + y) == argb) return true;
        return false;
    }

    @Test
    void lyricsAreDrawnOnScreenInTheWorldAndInTheWidget() throws Throwable {
        Fixture.inGame(HudTest.class, "lyrics");
    }

    public static void lyrics() throws InterruptedException {
        // Placement 2 must draw lyrics on screen only; placement 0, later on, draws them in the
        // world without the trail.
        PrisafenLyricsStyle.placement = 2;
        assertTrue(PrisafenLyricsRenderer.onScreen() && !PrisafenLyricsRenderer.inWorld());
        assertNotNull(painted("lyrics_screen"));
        // Setting widget to 1 turns on the music widget, whose surface is checked next.
        PrisafenLyricsStyle.widget = 1;
        assertNotNull(painted("widget"));
        PrisafenLyricsStyle.placement = 0;
        assertTrue(PrisafenLyricsRenderer.inWorld() && !PrisafenLyricsRenderer.trail());
        assertNotNull(painted("lyrics_world"));
    }
}
