// Stand-in for an entity (readable name); it is also its intermediary twin class_1297.
package net.minecraft.world.entity;

import net.minecraft.class_1297;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity extends class_1297 {
    public ClientLevel level;
    public int hurtTime;
    public boolean spectator;
    public boolean onGround = true;
    public Vec3 motion = new Vec3(0, 0, 0);
    public float width = 0.6F;
    public float height = 1.8F;

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yaw; }
    public float getXRot() { return pitch; }
    public java.util.UUID getUUID() { return uuid; }
    public ClientLevel level() { return level; }
    public boolean isInvisible() { return invisible; }
    public boolean isSpectator() { return spectator; }
    public boolean onGround() { return onGround; }
    public Vec3 getDeltaMovement() { return motion; }
    public Vec3 position() { return new Vec3(x, y, z); }
    /**
     * partialTicks is ignored here, unlike the game's, which blends the last tick's position with
     * the current one.
     */
    public Vec3 getPosition(float partialTicks) { return position(); }
    /**
     * The eyes are always at nine tenths of the height (1.62 for 1.8); the game's eye height
     * depends on the entity and its pose.
     */
    public Vec3 getEyePosition() { return new Vec3(x, y + height * 0.9, z); }
    public AABB getBoundingBox() { return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }
    /** The mouse turned the entity: 0.15 degrees a unit, the pitch held within straight up and down. */
    public void turn(double yRot, double xRot) {
        yaw += (float) yRot * 0.15F;
        pitch = Math.max(-90F, Math.min(90F, pitch + (float) xRot * 0.15F));
    }
    public float distanceTo(Entity other) { return (float) Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z)); }
}
