// Stands in for the game's Particle (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_502 extends class_864 {
    public class_502(class_1150 world) { super(world); }

    public void method_1283(class_520 buffer, class_864 camera, float tickDelta, float x, float z, float yz, float xy, float xz) { }
}
