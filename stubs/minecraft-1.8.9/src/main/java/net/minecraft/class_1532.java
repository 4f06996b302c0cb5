// Stands in for the game's TextureManager (1.8.9, Fabric intermediary name): registered textures by id, no GL.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1532 {
    public final Map<class_1653, class_319> textures = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    public class_1653 bound;

    public void method_5847(class_1653 id) { bound = id; }

    /** Registers the texture under "dynamic/<name>_<n>", n counting from 1 per name. */
    public class_1653 method_5851(String name, class_1636 texture) {
        int count = counters.merge(name, 1, Integer::sum);
        class_1653 id = new class_1653(String.format("dynamic/%s_%d", name, count));
        textures.put(id, texture);
        return id;
    }

    public class_319 method_5852(class_1653 id) { return textures.get(id); }
}
