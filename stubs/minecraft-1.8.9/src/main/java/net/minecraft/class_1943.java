// Stands in for the game's SimpleRegistry (1.8.9, Fabric intermediary name): ids by object.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;

public class class_1943 {
    private final Map<Object, Object> ids = new IdentityHashMap<>();

    public void put(Object id, Object value) { ids.put(value, id); }

    public Object method_10555(Object value) { return ids.get(value); }
}
