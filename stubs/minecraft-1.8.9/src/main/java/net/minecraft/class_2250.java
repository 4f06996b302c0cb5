// Stands in for the game's WorldBorder (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_2250 {
    public double radius = 30_000_000;

    public boolean method_9098(class_2552 pos) { return Math.abs(pos.x + 0.5) < radius && Math.abs(pos.z + 0.5) < radius; }
}
