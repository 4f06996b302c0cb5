// Stand-in for the game 1.8.9's Vec3: a point in the world.
package net.minecraft.util;

public class Vec3 {
    public final double xCoord, yCoord, zCoord;

    public Vec3(double x, double y, double z) {
        xCoord = x;
        yCoord = y;
        zCoord = z;
    }

    public double distanceTo(Vec3 other) {
        double x = other.xCoord - xCoord, y = other.yCoord - yCoord, z = other.zCoord - zCoord;
        return Math.sqrt(x * x + y * y + z * z);
    }
}
