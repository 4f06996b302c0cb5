// Stands in for the game's PlayerEntityRenderer (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_570 {
    private final class_2344 model = new class_2344();

    public class_2344 method_10308() { return model; }
    public void method_10307(class_1631 player) { }
}
