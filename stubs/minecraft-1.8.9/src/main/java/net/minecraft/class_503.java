// Stands in for the game's ParticleManager (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_503 {
    public void method_1296(class_864 camera, float tickDelta) { }
}
