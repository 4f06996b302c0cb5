// Stands in for the game's Texture interface (1.8.9, Fabric intermediary name).
package net.minecraft;

public interface class_319 {
    int method_5855();
}
