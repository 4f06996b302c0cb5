// Stand-in for the game's level renderer (intermediary name); the readable LevelRenderer extends it.
package net.minecraft;

public class class_761 {
    public boolean dirty;
    public void method_3292() { dirty = true; }
}
