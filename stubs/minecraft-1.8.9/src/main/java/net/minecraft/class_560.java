// Stands in for the game's ItemRenderer (1.8.9, Fabric intermediary name); drawing needs GL and is left out.
package net.minecraft;

public class class_560 {
    public void method_10228(class_370 font, class_1071 stack, int x, int y, String label) { }
    public void method_10249(class_1071 stack, int x, int y) { }
}
