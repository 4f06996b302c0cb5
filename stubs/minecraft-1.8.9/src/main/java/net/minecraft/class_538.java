// Stands in for the game's CullingCameraView (1.8.9, Fabric intermediary name); without the view planes every box counts as seen.
package net.minecraft;

public class class_538 implements class_536 {
    public class_538(class_539 frustum) { }

    @Override
    public void method_1490(double x, double y, double z) { }

    @Override
    public boolean method_1491(class_231 box) { return true; }
}
