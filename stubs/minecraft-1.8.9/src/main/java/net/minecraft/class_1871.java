// Stands in for the game's JsonGlProgram (1.8.9, Fabric intermediary name): uniforms by name.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1871 {
    public final Map<String, class_1877> uniforms = new HashMap<>();

    public class_1877 method_6933(String name) { return uniforms.get(name); }
}
