// Stands in for the game's BlockState interface (1.8.9, Fabric intermediary name).
package net.minecraft;

public interface class_2232 {
    class_197 method_9028();
}
