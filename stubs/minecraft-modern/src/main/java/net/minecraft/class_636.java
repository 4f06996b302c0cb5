// Stand-in for the client's interaction manager (intermediary name); the readable MultiPlayerGameMode extends it.
package net.minecraft;

public class class_636 {
    public int attacks;
    public void method_2918(class_1657 player, class_1297 target) { attacks++; }
}
