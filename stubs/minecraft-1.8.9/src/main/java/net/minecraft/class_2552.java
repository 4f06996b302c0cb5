// Stands in for the game's BlockPos (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_2552 {
    public final int x, y, z;

    public class_2552(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public class_2552(double x, double y, double z) { this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    @Override
    public boolean equals(Object other) {
        return other instanceof class_2552 pos && pos.x == x && pos.y == y && pos.z == z;
    }

    /**
     * Hashes differ from the game's, which mixes y, z, then x.
     */
    @Override
    public int hashCode() { return (x * 31 + y) * 31 + z; }
}
