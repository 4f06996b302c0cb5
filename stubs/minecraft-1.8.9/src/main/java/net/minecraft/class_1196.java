// Stands in for the game's Chunk (1.8.9, Fabric intermediary name): block states by position, air where none is set.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1196 {
    static final class_197 AIR_BLOCK = new class_197(class_63.field_123, new class_65(0));
    static final class_2232 AIR = () -> AIR_BLOCK;
    private final Map<class_2552, class_2232> states = new HashMap<>();
    private int top = -1;

    public void set(class_2552 pos, class_2232 state) {
        states.put(pos, state);
        top = Math.max(top, pos.y);
    }

    public boolean method_3914() { return states.isEmpty(); }
    /** The bottom of the highest 16-block section holding a block. */
    public int method_3916() { return top < 0 ? 0 : top & ~15; }
    public class_2232 method_9154(class_2552 pos) { return states.getOrDefault(pos, AIR); }
}
