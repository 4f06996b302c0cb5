// Stands in for the game's MaterialColor (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_65 {
    public int field_164;

    public class_65(int color) { field_164 = color; }
}
