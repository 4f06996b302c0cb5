// Stands in for the game's ItemEntity (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_964 extends class_864 {
    public class_964(class_1150 world) { super(world); }
}
