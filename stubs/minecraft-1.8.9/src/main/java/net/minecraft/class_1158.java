// Stands in for the game's BlockView interface (1.8.9, Fabric intermediary name).
package net.minecraft;

public interface class_1158 {
    class_1170 method_8577(class_2552 pos);
    class_2232 method_8580(class_2552 pos);
}
