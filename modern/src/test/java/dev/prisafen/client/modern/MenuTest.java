/*
 * Checks the client menu screen and the HUD editor it opens, by drawing and clicking them on the
 * shared fixture client. Clicks are given in the menu's design coordinates, which
 * PrisafenMenuLayout maps to positions on a 427 by 240 screen. Drawing is judged by comparing a
 * frame with only the screen's background against one with the menu drawn as well, and by the
 * textures the menu uploads. The last test also waits until the settings file under the test
 * folder holds the changed values.
 */
package dev.prisafen.client.modern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prisafen.client.media.PrisafenLyricsStyle;
import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenMods;
import dev.prisafen.client.ui.PrisafenMenuLayout;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client menu on its screen, drawn through its surface, with the settings the start keeps. */
class MenuTest {
    /**
     * The settings file the client writes under the test folder;
     * preferencesRowsChangeTheSettingsAndSaveThem reads it back.
     */
    private static Path settings;

    @BeforeAll
    static void start() throws Exception {
        Path folder = Fixture.folder("menu");
        Fixture.world();
        Fixture.start(folder);
        settings = folder.resolve("config/prisafen-client.properties");
    }

    private static GuiGraphicsExtractor frame(boolean menu) {
        GuiGraphicsExtractor frame = new GuiGraphicsExtractor(427, 240, 2f);
        // A solid fill gives each frame the same base; both frames get the background, and only a
        // menu frame also gets the screen's drawing, so comparing the two isolates the menu.
        frame.method_25294(0, 0, 427, 240, 0xFF5B8DBE);
        Fixture.client.screen.extractBackground(frame, 0, 0, 1f);
        if (menu) Fixture.client.screen.extractRenderState(frame, 0, 0, 1f);
        return frame;
    }

    /**
     * Counts the pixels that differ between two images; b must be at least as large as a on each
     * axis.
     */
    private static int differing(BufferedImage a, BufferedImage b) {
        int count = 0;
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++) if (a.getRGB(x, y) != b.getRGB(x, y)) count++;
        return count;
    }

    private static void click(float designX, float designY) {
        // The layout uses the same 427 by 240 size as the frames, so design points land where the
        // drawn menu puts them.
        PrisafenMenuLayout layout = new PrisafenMenuLayout(427, 240, false);
        Fixture.client.screen.mouseClicked(new MouseButtonEvent(layout.x(designX), layout.y(designY), 1), false);
    }

    @Test
    void theMenuDrawsIntoItsSurfaceAndEscapeClosesIt() throws InterruptedException {
        PrisafenScreen screen = new PrisafenScreen();
        Fixture.client.setScreen(screen);
        BufferedImage[] drawn = {null};
        // Fully open after its 260 ms animation, the menu covers most of the screen.
        assertTrue(Fixture.eventually(() -> differing(frame(false).frame, drawn[0] = frame(true).frame) > 427 * 240 * 2));
        class_1043 texture = Fixture.client.method_1531().method_4619(class_2960.method_60655("prisafen", "ui/menu"));
        // The menu's own texture must have a pixel that is not transparent at its centre.
        assertTrue(texture.uploaded.getRGB(texture.uploaded.getWidth() / 2, texture.uploaded.getHeight() / 2) >>> 24 > 0);
        screen.keyPressed(new KeyEvent(41));
        assertNull(Fixture.client.screen);
    }

    @Test
    void theLyricsPageDrawsItsPreviewWhereThePageAsks() throws InterruptedException {
        Fixture.client.setScreen(new PrisafenScreen());
        // The rail entry at design point (70, 172.5) opens the lyrics page.
        click(70, 172.5F);
        PrisafenMenuLayout layout = new PrisafenMenuLayout(427, 240, false);
        // The idle preview cycles sample lines, centred on the page's preview point.
        assertTrue(Fixture.eventually(() -> {
            BufferedImage menu = frame(false).frame, lyrics = frame(true).frame;
            // The preview point (572, 143) is mapped to screen units and then doubled to reach the
            // pixels of the scale-2 image.
            int x = Math.round(layout.x(572F) * 2), y = Math.round(layout.y(143F) * 2);
            // More than 80 of the 80 × 24 = 1,920 pixels around that point must differ from the
            // plain menu.
            return differing(menu.getSubimage(x - 40, y - 12, 80, 24), lyrics.getSubimage(x - 40, y - 12, 80, 24)) > 80;
        }));
    }

    @Test
    void theHudEditorMovesAndResizesModsAndTheMusicCard() {
        PrisafenMods.FPS.enabled = true;
        // As fractions of 427 by 240, these place the FPS text near (2.1, 2.4), so the press at
        // (4, 4) lands on it.
        PrisafenMods.FPS.x = 0.005F;
        PrisafenMods.FPS.y = 0.01F;
        // Widget placement 2 and scale 1 set the music card's starting corner and size for the
        // scroll and drop below.
        PrisafenLyricsStyle.widget = 2;
        PrisafenLyricsStyle.widgetScale = 1;
        PrisafenHud.tick(true);
        PrisafenScreen menu = new PrisafenScreen();
        Fixture.client.setScreen(menu);
        // The rail entry at (70, 47) is expected to open the HUD editor in place of the menu.
        click(70, 47);
        Screen editor = Fixture.client.screen;
        assertSame(PrisafenHudEditor.class, editor.getClass());
        GuiGraphicsExtractor frame = new GuiGraphicsExtractor(427, 240, 2f);
        editor.extractRenderState(frame, 0, 0, 1f);
        // A mod is dragged to where the mouse goes.
        editor.mouseClicked(new MouseButtonEvent(4, 4, 1), false);
        // Drawing with the mouse at (300, 200) moves the held mod there; 300/427 and 200/240 are
        // about 0.70 and 0.83, both past 0.5.
        editor.extractRenderState(frame, 300, 200, 1f);
        editor.mouseReleased(new MouseButtonEvent(300, 200, 1));
        assertTrue(PrisafenMods.FPS.x > 0.5F && PrisafenMods.FPS.y > 0.5F);
        // The music card grows under the wheel and snaps to the corner nearest where it is dropped.
        editor.mouseScrolled(410, 15, 0, 1);
        // One wheel step over the card at (410, 15) takes its scale from 1 to 1.1.
        assertEquals(1.1F, PrisafenLyricsStyle.widgetScale);
        editor.mouseClicked(new MouseButtonEvent(410, 15, 1), false);
        editor.mouseReleased(new MouseButtonEvent(30, 200, 1));
        // Dropped at (30, 200), near the lower left, the card takes corner 3.
        assertEquals(3, PrisafenLyricsStyle.widget);
        editor.keyPressed(new KeyEvent(41));
        // Leaving the editor returns to the same menu instance that opened it.
        assertSame(menu, Fixture.client.screen);
    }

    @Test
    void preferencesRowsChangeTheSettingsAndSaveThem() throws Exception {
        Fixture.client.setScreen(new PrisafenScreen());
        // The current value is kept so the test checks a flip, whatever the saved settings held.
        boolean clips = PrisafenModernClient.clipsEnabled;
        // Preferences is the last entry of the rail; row 5 is the clips switch, row 1 the menu key.
        click(70, 277.5F);
        // Rows are 32 apart starting at 48, with their middle 14 down: row 5 is at 48 + 160 + 14 =
        // 222, and row 1 at 94.
        click(400, 48 + 5 * 32 + 14);
        assertEquals(!clips, PrisafenModernClient.clipsEnabled);
        click(400, 48 + 32 + 14);
        assertTrue(PrisafenMenu.capturingKey);
        // The pressed key must bind as K, end the capture and keep the menu screen open.
        Fixture.client.screen.keyPressed(new KeyEvent(14));
        assertEquals("K", PrisafenModernClient.menuKey);
        assertFalse(PrisafenMenu.capturingKey);
        assertSame(PrisafenScreen.class, Fixture.client.screen.getClass());
        // A capture ends when another page opens, so the next key binds nothing.
        String look = PrisafenModernClient.freelookKey;
        click(400, 48 + 32 + 14);
        // Opening the lyrics page while a capture is on must cancel it.
        click(70, 172.5F);
        assertFalse(PrisafenMenu.capturingKey);
        // This key must change neither the menu key nor the freelook key.
        Fixture.client.screen.keyPressed(new KeyEvent(15));
        assertEquals("K", PrisafenModernClient.menuKey);
        assertEquals(look, PrisafenModernClient.freelookKey);
        // The save lands later, so eventually rereads the file, and a failed read, such as before
        // the file exists, counts as not yet saved.
        assertTrue(Fixture.eventually(() -> {
            try {
                String saved = Files.readString(settings);
                return saved.contains("menuKey=K") && saved.contains("clipsEnabled=" + !clips);
            } catch (Exception notYet) {
                return false;
            }
        }));
    }
}
