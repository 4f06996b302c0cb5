// Stand-in for a block position.
package net.minecraft.core;

import net.minecraft.world.phys.Vec3;

/**
 * This position has no equals or hashCode, so two with the same coordinates are not equal, unlike
 * the game's, which compares coordinates.
 */
public class BlockPos {
    protected int x;
    protected int y;
    protected int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos containing(Vec3 at) { return new BlockPos((int) Math.floor(at.x), (int) Math.floor(at.y), (int) Math.floor(at.z)); }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }
    }
}
