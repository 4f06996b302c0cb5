// Stands in for the game's Sprite (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_1639 {
    private final String name;

    public class_1639(String name) { this.name = name; }

    public String method_5348() { return name; }
}
