// Stands in for the game's GlUniform (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_1877 {
    public float value;

    public void method_6976(float value) { this.value = value; }
}
