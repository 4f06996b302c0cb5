// Stands in for the game's CameraView interface (1.8.9, Fabric intermediary name).
package net.minecraft;

public interface class_536 {
    void method_1490(double x, double y, double z);
    boolean method_1491(class_231 box);
}
