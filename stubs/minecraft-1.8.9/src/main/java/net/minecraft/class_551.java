// Stands in for the game's EntityRenderer (1.8.9, Fabric intermediary name).
package net.minecraft;

public abstract class class_551 {
    protected void method_6917(class_864 entity, String label, double x, double y, double z, int distance) { }
}
