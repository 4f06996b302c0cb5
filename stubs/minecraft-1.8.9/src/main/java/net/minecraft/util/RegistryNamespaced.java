// Stand-in for the game 1.8.9's RegistryNamespaced: objects by registry name.
package net.minecraft.util;

import java.util.IdentityHashMap;
import java.util.Map;

public class RegistryNamespaced<K, V> {
    private final Map<V, K> names = new IdentityHashMap<>();

    public void register(K name, V value) { names.put(value, name); }

    public K getNameForObject(V value) { return names.get(value); }
}
