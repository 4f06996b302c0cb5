// Stand-in for a main arm side (intermediary name).
package net.minecraft;

public class class_1306 {
    public static final class_1306 field_6183 = new class_1306();
}
