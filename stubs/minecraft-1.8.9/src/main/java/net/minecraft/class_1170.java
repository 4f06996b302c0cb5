// Stands in for the game's Biome (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_1170 {
    public String field_4660;

    public class_1170(String name) { field_4660 = name; }
}
