/*
 * Runs a free-look mode with its own yaw and pitch, kept apart from the player's. tick starts and
 * stops the mode from the configured key, in hold or toggle mode. turn accumulates mouse movement
 * into that yaw and pitch. start saves the current camera setting and stop restores it.
 */
package dev.prisafen.client.modern;

import net.minecraft.class_310;
import net.minecraft.class_5498;

public final class PrisafenFreelook {
    private static boolean active, keyWasDown;
private static float cameraYaw, cameraPitch;
    private static class_5498 previousCamera = class_5498.field_26664;

    public static boolean active() { return active; }
    public static float yaw() { return cameraYaw; }
    public static float pitch() { return cameraPitch; }

    public static void tick(class_310 client) {
        boolean usable = PrisafenModernClient.freelookEnabled && client.field_1687 != null && client.field_1724 != null && client.field_1755 == null;
        boolean down = usable && PrisafenKeys.down(PrisafenModernClient.freelookKeyCode());
        if (!usable) {
            // When not usable, the look ends only in hold mode, when the player is missing or when
            // the setting is off; in toggle mode it survives while field_1755 is set.
            if (active && (PrisafenModernClient.freelookHold || client.field_1724 == null || !PrisafenModernClient.freelookEnabled)) stop(client);
        } else if (PrisafenModernClient.freelookHold) {
            if (down && !active) start(client);
            else if (!down && active) stop(client);
        } else if (down && !keyWasDown) {
            if (active) stop(client); else start(client);
        }
        keyWasDown = down;
    }

    /**
     * Scales movement by 0.15 times sensitivity, so deltaX 10 at sensitivity 1 adds 1.5 to yaw.
     * Pitch can be inverted and is clamped to [-90, 90], while yaw is unbounded.
     */
    public static void turn(double deltaX, double deltaY) {
        float sensitivity = PrisafenModernClient.freelookSensitivity;
        cameraYaw += (float) deltaX * 0.15f * sensitivity;
        cameraPitch += (float) deltaY * 0.15f * sensitivity * (PrisafenModernClient.freelookInvert ? -1 : 1);
        cameraPitch = Math.max(-90, Math.min(90, cameraPitch));
    }

private static void start(class_310 client) {
        active = true;
        cameraYaw = client.field_1724.method_36454();
cameraPitch = client.field_1724.method_36455();
previousCamera = client.field_1690.method_31044();
// Switches to field_26665 only when method_31034() is true for the saved setting.
if (previousCamera.method_31034()) client.field_1690.method_31043(class_5498.field_26665);
    }

    private static void stop(class_310 client) {
        if (!active) return;
        active = false;
        client.field_1690.method_31043(previousCamera);
    }

    private PrisafenFreelook() {}
}
