// Stands in for the game's HeldItemRenderer (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_529 {
    private class_1071 field_1877;

    public void method_1354(float tickDelta) {
        class_518 player = class_1600.method_2965().field_10310;
        field_1877 = player == null ? null : player.method_3179();
        class_2403.method_9791();
        class_2403.method_9792();
    }
}
