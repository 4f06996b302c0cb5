// Stands in for the game's HeldItemRenderer (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_529 {
    private class_1071 field_1877;

    public void method_1354(float tickDelta) { }
}
