// Stand-in for an entity (intermediary name); fields hold its state.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    public UUID uuid = UUID.randomUUID();
    public double x;
    public double y;
    public double z;
    public float yaw;
    public float pitch;
    public double field_6017;
    public boolean alive = true;
    public boolean invisible;

    public boolean method_5805() { return alive; }
    public boolean method_5767() { return invisible; }
    public UUID method_5667() { return uuid; }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public float method_5705(float delta) { return yaw; }
    /**
     * Unlike the game, ignores delta and fixes eye height at 1.62.
     */
    public class_243 method_5836(float delta) { return new class_243(x, y + 1.62, z); }
}
