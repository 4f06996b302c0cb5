// Stands in for the game's PostProcessShader (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_1873 {
    private final class_1871 program = new class_1871();

    public class_1871 method_6960() { return program; }
}
