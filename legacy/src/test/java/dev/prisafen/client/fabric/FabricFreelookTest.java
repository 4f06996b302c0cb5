/*
 * Drives the free-look view from a simulated key: each press writes the key into LWJGL's key table
 * and runs one PrisafenFreelook tick, which reads the PrisafenFabricClient settings that world()
 * fixes. The view's own angles change only through turn, and they become the player's angles only
 * between swapIn and swapOut, so those two calls are paired. Hold mode and toggle mode differ in
 * how a release, an open screen and a missing player end the view.
 */
package dev.prisafen.client.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1600;
import net.minecraft.class_388;
import net.minecraft.class_518;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

/** The 360° view: its key, the camera turn and the camera swap, without a display. */
class FabricFreelookTest {
    private class_1600 client;

    /**
     * One press or release is a key-table write followed by a tick, since the key state is read
     * only when the tick runs.
     */
    private void press(boolean down) throws Exception {
        FabricWorld.key(Keyboard.KEY_LMENU, down);
        PrisafenFreelook.tick(client);
    }

    @BeforeEach
    void world() throws Exception {
        client = FabricWorld.client();
        PrisafenFabricClient.freelookEnabled = true;
        PrisafenFabricClient.freelookKey = "LMENU";
        PrisafenFabricClient.freelookHold = true;
        PrisafenFabricClient.freelookInvert = false;
        PrisafenFabricClient.freelookSensitivity = 1f;
    }

    /**
     * Releasing the key and ticking ends a view left active in hold mode, so the next test does
     * not start with free look on.
     */
    @AfterEach
    void release() throws Exception {
        press(false);
        FabricWorld.key(Keyboard.KEY_LMENU, false);
    }

    @Test
    void holdingTheKeyTurnsTheCameraAndNotThePlayer() throws Exception {
        class_518 player = client.field_10310;
        // The starting angles are yaw 30 and pitch 10, the base the turn below adds to.
        player.method_2523(0, 64, 0, 30, 10);
        press(true);
        assertTrue(PrisafenFreelook.active());
        // While the view is active, field_949 reads 1, and it goes back to 0 once the view ends.
        assertEquals(1, client.field_3823.field_949);
        PrisafenFreelook.turn(10, 20);            // as the game's turn: yaw +1.5, pitch up 3
        PrisafenFreelook.swapIn(client.method_9388());
        // swapIn puts the view's angles on the player: 30 + 1.5 = 31.5 yaw and 10 − 3 = 7 pitch,
        // with field_3194 carrying the same yaw; swapOut restores 30 and 10.
        assertEquals(31.5f, player.field_3258);
        assertEquals(7f, player.field_3193);
        assertEquals(31.5f, player.field_3194);
        PrisafenFreelook.swapOut();
        assertEquals(30f, player.field_3258);
        assertEquals(10f, player.field_3193);
        press(false);
        assertFalse(PrisafenFreelook.active());
        assertEquals(0, client.field_3823.field_949);
    }

    @Test
    void turnScalesClampsAndInverts() throws Exception {
        press(true);
        PrisafenFabricClient.freelookSensitivity = 2f;
        PrisafenFabricClient.freelookInvert = true;
        PrisafenFreelook.turn(0, 100);            // inverted: down 30
        // Sensitivity 1 gave 0.15 per unit (20 → 3), so sensitivity 2 gives 0.3 and 100 units give
        // 30; these 1000 units add 300 more, and the pitch stops at the clamp of 90.
        PrisafenFreelook.turn(0, 1000);
        PrisafenFreelook.swapIn(client.field_10310);
        assertEquals(90f, client.field_10310.field_3193);
        PrisafenFreelook.swapOut();
    }

    @Test
    void toggleModeFlipsOnEachPressAndSurvivesAScreen() throws Exception {
        PrisafenFabricClient.freelookHold = false;
        press(true);
        press(false);
        assertTrue(PrisafenFreelook.active());
        // With a screen open the key is not read, so this press neither toggles nor ends the
        // toggled view.
        client.method_2928(new class_388());
        press(true);
        assertTrue(PrisafenFreelook.active(), "a screen pauses the key but keeps a toggled view");
        client.method_2928(null);
        // A toggle happens on a new press, so the key is let go before it is pressed again.
        press(false);
        press(true);
        assertFalse(PrisafenFreelook.active());
        // In hold mode an open screen ends the view.
        PrisafenFabricClient.freelookHold = true;
        press(true);
        client.method_2928(new class_388());
        press(true);
        assertFalse(PrisafenFreelook.active());
        client.method_2928(null);
        // With field_10310 null, the tick does not start the view even though the key is held in
        // hold mode.
        client.field_10310 = null;
        press(true);
        assertFalse(PrisafenFreelook.active(), "no view without a player");
    }
}
