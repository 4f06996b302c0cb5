// Stands in for the game's ArmorStandEntity (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_2636 extends class_1699 {
    public class_2636(class_1150 world) { super(world); }
}
