// Stands in for the game's StatusEffectInstance (1.8.9, Fabric intermediary name).
package net.minecraft;

/**
 * Duration stays fixed here; the game's counts down.
 */
public class class_861 {
    private final int id, duration, amplifier;
    private final String key;

    public class_861(int id, String key, int duration, int amplifier) { this.id = id; this.key = key; this.duration = duration; this.amplifier = amplifier; }

    public int method_2450() { return id; }
    public int method_2453() { return duration; }
    public int method_2455() { return amplifier; }
    public String method_2456() { return key; }
}
