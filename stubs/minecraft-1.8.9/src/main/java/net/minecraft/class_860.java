// Stands in for the game's StatusEffect (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_860 {
    public static class_860[] field_3164 = new class_860[32];
    private final int color;

    public class_860(int id, int color) {
        this.color = color;
        field_3164[id] = this;
    }

    public int method_2449() { return color; }
}
