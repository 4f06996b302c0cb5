// Stands in for the game's DiffuseLighting (1.8.9, Fabric intermediary name); lighting needs GL and is left out.
package net.minecraft;

public class class_328 {
    public static void method_843() { }
    public static void method_846() { }
    public static void method_847() { }
}
