// Stands in for the game's ClientPlayerInteractionManager (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_477 {
    public void method_1227(class_988 player, class_864 target) { }
}
