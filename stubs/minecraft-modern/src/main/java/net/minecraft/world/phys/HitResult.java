// Stand-in for a hit result (readable name); it is also its intermediary twin class_239.
package net.minecraft.world.phys;

import net.minecraft.class_239;

public class HitResult extends class_239 {
    public enum Type { MISS, BLOCK, ENTITY }

    private final Type type;
    /** Where the crosshair's line met what it hit. */
    public Vec3 location;

    public HitResult(Type type) { this.type = type; }

    public Type getType() { return type; }
    public Vec3 getLocation() { return location; }
}
