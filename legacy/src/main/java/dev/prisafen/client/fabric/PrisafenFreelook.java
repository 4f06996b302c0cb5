/*
 * Runs a free-look mode with its own yaw and pitch, kept apart from the player's. tick starts and
 * stops the mode from the configured key, in hold or toggle mode. turn takes the mouse deltas the
 * game would have turned the player by. swapIn puts the free-look angles on the camera entity for
 * the span of a camera or terrain pass and swapOut puts the entity's own angles back. start saves
 * the perspective and switches to third person; stop restores it.
 */
package dev.prisafen.client.fabric;

import dev.prisafen.client.mods.PrisafenLegacyKeys;

import net.minecraft.class_1600;
import net.minecraft.class_864;

public final class PrisafenFreelook {
    private static boolean active, keyWasDown;
    private static float cameraYaw, cameraPitch;
    private static int previousPerspective;
    /** The entity whose angles swapIn replaced, with its own values, until swapOut. */
    private static class_864 swapped;
    private static float ownYaw, ownPitch, ownPrevYaw, ownPrevPitch;

    public static boolean active() { return active; }

    public static void tick(class_1600 client) {
        boolean usable = PrisafenFabricClient.freelookEnabled && client.field_3803 != null && client.field_10310 != null && client.field_3816 == null;
        // freelookKeyCode gives 0 for NONE, which never reads as down.
        boolean down = usable && PrisafenLegacyKeys.down(PrisafenFabricClient.freelookKeyCode());
        if (!usable) {
            // When not usable, the look ends only in hold mode, when the player is missing or when
            // the setting is off; in toggle mode it survives while a screen is open.
            if (active && (PrisafenFabricClient.freelookHold || client.field_10310 == null || !PrisafenFabricClient.freelookEnabled)) stop(client);
        } else if (PrisafenFabricClient.freelookHold) {
            if (down && !active) start(client);
            else if (!down && active) stop(client);
        } else if (down && !keyWasDown) {
            if (active) stop(client); else start(client);
        }
        keyWasDown = down;
    }

    /**
     * Takes the deltas of the player's own turn: 0.15 degrees a unit times sensitivity, so 10 at
     * sensitivity 1 adds 1.5 to yaw. A positive pitch delta looks up, as the game's turn does,
     * unless inverted; pitch is clamped to [-90, 90], yaw is unbounded.
     */
    public static void turn(float deltaYaw, float deltaPitch) {
        float sensitivity = PrisafenFabricClient.freelookSensitivity;
        cameraYaw += deltaYaw * 0.15f * sensitivity;
        cameraPitch -= deltaPitch * 0.15f * sensitivity * (PrisafenFabricClient.freelookInvert ? -1 : 1);
        cameraPitch = Math.max(-90, Math.min(90, cameraPitch));
    }

    /** While active, gives the camera entity the free-look angles (current and previous alike). */
    public static void swapIn(class_864 camera) {
        if (!active || camera == null || swapped != null) return;
        swapped = camera;
        ownYaw = camera.field_3258; ownPitch = camera.field_3193;
        ownPrevYaw = camera.field_3194; ownPrevPitch = camera.field_3195;
        camera.field_3258 = camera.field_3194 = cameraYaw;
        camera.field_3193 = camera.field_3195 = cameraPitch;
    }

    public static void swapOut() {
        if (swapped == null) return;
        swapped.field_3258 = ownYaw; swapped.field_3193 = ownPitch;
        swapped.field_3194 = ownPrevYaw; swapped.field_3195 = ownPrevPitch;
        swapped = null;
    }

    private static void start(class_1600 client) {
        active = true;
        cameraYaw = client.field_10310.field_3258;
        cameraPitch = client.field_10310.field_3193;
        previousPerspective = client.field_3823.field_949;
        // First person (0) switches to third person behind the player (1); other views stay.
        if (previousPerspective == 0) client.field_3823.field_949 = 1;
    }

    private static void stop(class_1600 client) {
        if (!active) return;
        active = false;
        client.field_3823.field_949 = previousPerspective;
    }

    private PrisafenFreelook() {}
}
