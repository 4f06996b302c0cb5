// Stands in for the game's MobEntity (1.8.9, Fabric intermediary name).
package net.minecraft;

public abstract class class_871 extends class_1699 {
    public class_871(class_1150 world) { super(world); }
}
