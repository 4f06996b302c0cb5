// Stands in for the game's GameRenderer (1.8.9, Fabric intermediary name): the post shader held in a field; rendering needs GL and is left out.
package net.minecraft;

public class class_524 {
    public boolean shadersSupported;
    private class_1872 shader;

    public boolean method_6878() { return shadersSupported; }
    public void method_6880() { shader = null; }
    public class_1872 method_6883() { return shader; }

    private void method_9778(class_1653 id) { shader = new class_1872(); }
    public void method_9775(float tickDelta, long limitTime) { }
    private void method_1340(float tickDelta) { }
    public void method_1326(float tickDelta, long limitTime) { }
    private void method_1332(float tickDelta, int pass) { }
    private float method_1327(float tickDelta, boolean changing) { return 70f; }
    private void method_1325(float tickDelta, int pass) { }
    private void method_9776(int pass, float tickDelta, long limitTime) { }
    public void method_9777(class_530 worldRenderer, float tickDelta, int pass) { }
}
