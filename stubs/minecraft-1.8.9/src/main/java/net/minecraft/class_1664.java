// Stands in for the game's I18n (1.8.9, Fabric intermediary name): translations put in by hand, else the key.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1664 {
    public static final Map<String, String> TRANSLATIONS = new HashMap<>();

    public static String method_5934(String key, Object... args) { return String.format(TRANSLATIONS.getOrDefault(key, key), args); }
}
