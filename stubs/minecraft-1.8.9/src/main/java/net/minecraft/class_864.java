// Stands in for the game's Entity (1.8.9, Fabric intermediary name): position, angles and size held in fields.
package net.minecraft;

import java.util.UUID;

public abstract class class_864 {
    public float field_3193;
    public float field_3194;
    public float field_3195;
    public boolean field_3197;
    public float field_3206 = 0.6f;
    public float field_3207 = 1.8f;
    public double field_3211;
    public double field_3212;
    public double field_3213;
    public int field_3220;
    public class_1150 field_3248;
    public double field_3252;
    public double field_3253;
    public double field_3254;
    public double field_3256;
    public float field_3258;
    public int field_5323;

    public boolean sneaking;
    public boolean invisible;
    public UUID uuid = UUID.randomUUID();
    private final class_878 dataTracker = new class_878();

    public class_864(class_1150 world) { field_3248 = world; }

    public class_231 method_10945() {
        double half = field_3206 / 2.0;
        return new class_231(field_3252 - half, field_3253, field_3254 - half, field_3252 + half, field_3253 + field_3207, field_3254 + half);
    }

    /**
     * tickDelta is ignored and the current position is used, whereas the game blends the previous
     * and current positions by tickDelta when it is below 1.
     */
    public class_236 method_10958(float tickDelta) { return new class_236(field_3252, field_3253 + method_2544(), field_3254); }
    /**
     * Sneaking and invisibility are plain fields here, while the game reads both from the entity's
     * tracked flags.
     */
    public boolean method_2513() { return sneaking; }

    public void method_2523(double x, double y, double z, float yaw, float pitch) {
        field_3211 = field_3252 = x;
        field_3212 = field_3253 = y;
        field_3213 = field_3254 = z;
        field_3194 = field_3258 = yaw;
        field_3195 = field_3193 = pitch;
    }

    /** Turns by mouse deltas: 0.15 degrees a unit, pitch goes up for a positive delta and stops at 90 either way. */
    public void method_2534(float yaw, float pitch) {
        float oldYaw = field_3258, oldPitch = field_3193;
        field_3258 += yaw * 0.15f;
        field_3193 = Math.max(-90f, Math.min(90f, field_3193 - pitch * 0.15f));
        field_3194 += field_3258 - oldYaw;
        field_3195 += field_3193 - oldPitch;
    }

    public float method_2544() { return field_3207 * 0.85f; }
    public class_878 method_2561() { return dataTracker; }
    /**
     * Empty here; the game plays the sound through the entity's world.
     */
    public void method_4441(String sound, float volume, float pitch) { }
    public boolean method_4446() { return invisible; }
    public UUID method_6099() { return uuid; }
}
