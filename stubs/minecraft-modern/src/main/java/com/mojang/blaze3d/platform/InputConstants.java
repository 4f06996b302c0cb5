// Stand-in for the game's keyboard input: the set of key codes held down.
package com.mojang.blaze3d.platform;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class InputConstants {
    public static final Set<Integer> DOWN = ConcurrentHashMap.newKeySet();

    public static boolean isKeyDown(int code) { return DOWN.contains(code); }

    public static class Key {
        private final String name;

        public Key(String name) { this.name = name; }

        public String getName() { return name; }
    }
}
