// Stands in for the game's BlockModelShapes (1.8.9, Fabric intermediary name): the particle sprite by state.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;

public class class_2429 {
    public final Map<class_2232, class_1639> sprites = new IdentityHashMap<>();

    public class_1639 method_9941(class_2232 state) { return sprites.getOrDefault(state, new class_1639("missingno")); }
}
