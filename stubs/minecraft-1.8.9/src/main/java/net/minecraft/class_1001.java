// Stands in for the game's HungerManager (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_1001 {
    public int foodLevel = 20;
    public float saturation = 5f;

    public int method_3238() { return foodLevel; }
    public float method_3249() { return saturation; }
}
