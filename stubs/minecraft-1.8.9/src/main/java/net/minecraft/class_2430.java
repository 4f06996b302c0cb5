// Stands in for the game's BlockRenderManager (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_2430 {
    private final class_2429 models = new class_2429();

    public class_2429 method_9947() { return models; }
}
