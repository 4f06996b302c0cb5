/*
 * Drives the menu through ForgeWorld's keyboard and tick helpers: a key is set in LWJGL's state
 * and a tick lets the mod react to it. Before each test, idle turns the menu back on with Right
 * Shift as its key, closes any screen, releases every key the tests use and ticks once, so nothing
 * carries over between tests. The tests cover a held key toggling only once, rebinding through the
 * Preferences row and its save to prisafen-client.properties, the waypoint key opening the form,
 * and saved settings that disable the menu or name a key LWJGL does not know.
 */
package dev.prisafen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prisafen.client.mods.PrisafenMods;
import dev.prisafen.client.ui.PrisafenMenuLayout;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

/** Jobs 1 and 7 on Forge: the menu key toggles the menu, a preference row is saved, the waypoint key opens the form. */
class ForgeMenuTest {
    @BeforeAll
    static void start() throws Exception {
        ForgeWorld.start();
    }

    /**
     * Tests change PrisafenSettings and may leave keys down, so each one starts from the same
     * released, closed state.
     */
    @BeforeEach
    void idle() throws Exception {
        PrisafenSettings.clientMenuEnabled = true;
        PrisafenSettings.menuKey = "RSHIFT";
        ForgeWorld.mc.func_147108_a(null);
        for (int key : new int[]{Keyboard.KEY_RSHIFT, Keyboard.KEY_F6, Keyboard.KEY_LCONTROL, Keyboard.KEY_B}) ForgeWorld.key(key, false);
        ForgeWorld.tick();
    }

    /**
     * A full press: down for one tick, then up for one tick, so the next press starts from a
     * released key.
     */
    private static void press(int key) throws Exception {
        ForgeWorld.key(key, true);
        ForgeWorld.tick();
        ForgeWorld.key(key, false);
        ForgeWorld.tick();
    }

    @Test
    void menuKeyTogglesTheMenuOncePerPress() throws Exception {
        ForgeWorld.key(Keyboard.KEY_RSHIFT, true);
        ForgeWorld.tick();
        assertInstanceOf(PrisafenMenuScreen.class, ForgeWorld.mc.field_71462_r);
        ForgeWorld.tick();
        assertInstanceOf(PrisafenMenuScreen.class, ForgeWorld.mc.field_71462_r, "held, it toggles once");
        ForgeWorld.key(Keyboard.KEY_RSHIFT, false);
        // Ticking the release lets the following press count as a new one, which closes the menu.
        ForgeWorld.tick();
        press(Keyboard.KEY_RSHIFT);
        assertNull(ForgeWorld.mc.field_71462_r);
    }

    @Test
    void openKeyRowTakesTheNextKeySavesItAndThatKeyOpensTheMenu() throws Exception {
        press(Keyboard.KEY_RSHIFT);
        PrisafenMenuScreen menu = (PrisafenMenuScreen) ForgeWorld.mc.field_71462_r;
        // Rebuilds the menu's layout from its size, field_146294_l by field_146295_m, so layout.x
        // and layout.y turn layout units into the points clicked below.
        PrisafenMenuLayout layout = new PrisafenMenuLayout(menu.field_146294_l, menu.field_146295_m, false);
        // The last nav entry is Preferences; its second row is the open key.
        menu.func_73864_a(Math.round(layout.x(40)), Math.round(layout.y(256.5F)), 0);
        menu.func_73864_a(Math.round(layout.x(160)), Math.round(layout.y(105)), 0);
        assertTrue(PrisafenMenuScreen.capturingKey);
        // After the row is clicked the menu waits for a key; func_73869_a hands it F6, which
        // becomes the menu key.
        menu.func_73869_a((char) 0, Keyboard.KEY_F6);
        assertEquals("F6", PrisafenSettings.menuKey);
        // The settings file is written in the background, so awaitFile polls until it holds the
        // new key.
        ForgeWorld.awaitFile(new File(ForgeWorld.config, "prisafen-client.properties"), "menuKey=F6");
        press(Keyboard.KEY_RSHIFT);
        assertInstanceOf(PrisafenMenuScreen.class, ForgeWorld.mc.field_71462_r, "the old key does nothing now");
        press(Keyboard.KEY_F6);
        assertNull(ForgeWorld.mc.field_71462_r);
    }

    @Test
    void waypointKeyOpensTheMenuOnTheWaypointForm() throws Exception {
        // WAYPOINTS is turned on first; the press of B then opens the menu on the form.
        PrisafenMods.WAYPOINTS.enabled = true;
        press(Keyboard.KEY_B);
        PrisafenMenuScreen menu = (PrisafenMenuScreen) ForgeWorld.mc.field_71462_r;
        assertTrue(menu.wantsText(), "the form's name field takes the typing");
    }

    @Test
    void savedSettingsDisableTheMenuUnlessCtrlIsHeld() throws Exception {
        // Key names are read in upper case; one LWJGL does not know falls back to Right Shift.
        Files.writeString(new File(ForgeWorld.config, "prisafen-client.properties").toPath(), "clientMenuEnabled=false\nmenuKey=nope\n");
        // load reads the file into PrisafenSettings and refreshMenuKey makes the mod use the
        // loaded key; since nope is not an LWJGL key name, the key becomes RSHIFT.
        PrisafenSettings.load();
        PrisafenClientMod.refreshMenuKey();
        assertEquals("RSHIFT", PrisafenSettings.menuKey);
        press(Keyboard.KEY_RSHIFT);
        assertNull(ForgeWorld.mc.field_71462_r);
        // Left Control stays held through the press, and with it the disabled menu opens.
        ForgeWorld.key(Keyboard.KEY_LCONTROL, true);
        press(Keyboard.KEY_RSHIFT);
        assertInstanceOf(PrisafenMenuScreen.class, ForgeWorld.mc.field_71462_r);
        // A lower-case f6 is read back as F6.
        Files.writeString(new File(ForgeWorld.config, "prisafen-client.properties").toPath(), "menuKey=f6\n");
        PrisafenSettings.load();
        assertEquals("F6", PrisafenSettings.menuKey);
    }
}
