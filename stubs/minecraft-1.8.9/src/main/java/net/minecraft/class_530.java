// Stands in for the game's WorldRenderer (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_530 {
    public void method_9917() { }
    public void method_1380(class_988 player, class_234 hit, int pass, float tickDelta) { }
    public void method_9906(class_864 entity, double tickDelta, class_536 view, int frame, boolean spectator) { }
}
