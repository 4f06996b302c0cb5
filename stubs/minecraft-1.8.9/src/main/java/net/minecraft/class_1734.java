// Stands in for the game's Items (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_1734 {
    public static class_1069 field_7042 = new class_1065();
    public static class_1069 field_7089 = new class_1069();
    public static class_1080 field_7094 = new class_1080();
}
