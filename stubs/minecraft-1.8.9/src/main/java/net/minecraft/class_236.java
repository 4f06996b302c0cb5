// Stands in for the game's Vec3d (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_236 {
    private final double x, y, z;

    public class_236(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    public double method_618(class_236 other) { return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z)); }
}
