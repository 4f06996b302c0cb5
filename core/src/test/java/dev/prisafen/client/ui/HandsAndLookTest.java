/*
 * Checks three pieces of UI state: hand positions saved to a properties file and reloaded from a
 * copy, a theme tile click that saves the look and fades in its accent, and skin-card angles that
 * grow while hovered and shrink afterwards. PrisafenHands and PrisafenLook are static, so each
 * test resets or chooses a theme before asserting.
 */
package dev.prisafen.client.ui;

import dev.prisafen.client.mods.Fixture;
import dev.prisafen.client.mods.PrisafenThemesPage;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HandsAndLookTest {
    @Test
    void handPositionsAreSavedAndLoaded() throws Exception {
        File dir = Fixture.folder();
        File copy = Fixture.folder();
        PrisafenHands.load(dir);
        // Reset after load so values left from earlier runs cannot satisfy the asserts.
        PrisafenHands.reset();
        PrisafenHands.set(PrisafenHands.RIGHT, PrisafenHands.SIDE, 40);
        // A tilt of 500 reads back as 90 on the right hand, and mirroring gives the left hand -90
        // tilt and -40 side.
        PrisafenHands.set(PrisafenHands.RIGHT, PrisafenHands.TILT, 500);
        PrisafenHands.mirror(PrisafenHands.RIGHT, PrisafenHands.LEFT);
        // Setting 5 here reads back as 10.
        PrisafenHands.item(PrisafenHands.BLOCK, 5);
        assertEquals(-90, PrisafenHands.get(PrisafenHands.LEFT, PrisafenHands.TILT));
        assertEquals(10, PrisafenHands.item(PrisafenHands.BLOCK));

        File file = new File(dir, "prisafen-hands.properties");
        // Saving is asynchronous, so wait until the file holds both values before copying it.
        Fixture.until(() -> Fixture.read(file).contains("itemBlocks=10") && Fixture.read(file).contains("leftSide=-40"));
        Files.copy(file.toPath(), new File(copy, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Reset before loading the copy, so the asserted values can only come from that file.
        PrisafenHands.reset();
        PrisafenHands.load(copy);
        assertEquals(-40, PrisafenHands.get(PrisafenHands.LEFT, PrisafenHands.SIDE));
        assertEquals(90, PrisafenHands.get(PrisafenHands.RIGHT, PrisafenHands.TILT));
        assertEquals(10, PrisafenHands.item(PrisafenHands.BLOCK));
        assertTrue(PrisafenHands.changed(PrisafenHands.LEFT));
    }

    @Test
    void themeTileChosenIsSavedAndFadedIn() throws Exception {
        PrisafenLook.choose(0);
        // The fifth tile, after the launcher's, is the fourth built-in theme.
        assertTrue(new PrisafenThemesPage().click(Fixture.MENU, Fixture.x(160), Fixture.y(124), false));
        assertEquals("Sakura", PrisafenLook.name());
        String saved = Fixture.read(new File("config", "prisafen-look.properties"));
        assertTrue(saved.contains("theme=Sakura") && saved.contains("followLauncher=false"), saved);
        PrisafenLook.use();
        // The fade is expected to finish within 320 ms, after which use() returns theme 3's
        // accent.
        Thread.sleep(320);
        assertEquals(PrisafenLook.theme(3)[PrisafenLook.ACCENT], PrisafenLook.use());

        // Editing a colour makes the set the user's own.
        PrisafenLook.color(PrisafenLook.BACKGROUND, 0x102030);
        assertEquals(PrisafenLook.CUSTOM, PrisafenLook.name());
        // The colour 0x102030 reads back with full alpha added, as 0xFF102030.
        assertEquals(0xFF102030, PrisafenLook.color(PrisafenLook.BACKGROUND));
    }

    @Test
    void skinCardsTurnWhileHoveredAndSettleBack() throws Exception {
        PrisafenSpin spin = new PrisafenSpin();
        // Index i is card i, and 1 marks it hovered; the 60 ms sleeps give time between updates
        // for the angle to change.
        spin.update(new float[] {1, 0});
        Thread.sleep(60);
        spin.update(new float[] {1, 0});
        float turned = spin.angle(0);
        assertTrue(turned > 0, "turned " + turned);
        assertEquals(0, spin.angle(1));
        Thread.sleep(60);
        spin.update(new float[] {0, 0, 0});
        assertTrue(spin.angle(0) < turned);
        // Card 2 was never hovered, and card 7 lies past the array, so both read 0.
        assertEquals(0, spin.angle(2));
        assertEquals(0, spin.angle(7));
    }
}
