// Stands in for the game's InGameHud (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_371 extends class_372 {
    public void method_9420(float tickDelta) { }
    protected boolean method_9429() { return true; }
    protected void method_9423(class_1467 objective, class_389 window) { }
}
