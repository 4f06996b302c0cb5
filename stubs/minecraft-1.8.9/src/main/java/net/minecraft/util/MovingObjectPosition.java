// Stand-in for the game 1.8.9's MovingObjectPosition: what the crosshair aims at.
package net.minecraft.util;

public class MovingObjectPosition {
    public enum MovingObjectType { MISS, BLOCK, ENTITY }

    public final MovingObjectType typeOfHit;
    public final Vec3 hitVec;
    private final BlockPos blockPos;

    public MovingObjectPosition(MovingObjectType type, Vec3 hitVec, BlockPos blockPos) {
        this.typeOfHit = type;
        this.hitVec = hitVec;
        this.blockPos = blockPos;
    }

    public BlockPos getBlockPos() { return blockPos; }
}
