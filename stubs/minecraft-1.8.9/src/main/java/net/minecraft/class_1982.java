// Stands in for the game's Text interface (1.8.9, Fabric intermediary name).
package net.minecraft;

public interface class_1982 {
    class_1982 method_7467(class_1982 sibling);
    String method_7471();
}
