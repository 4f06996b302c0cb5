// Stands in for the game's LevelProperties (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_100 {
    private long timeOfDay;

    public void method_212(long time) { timeOfDay = time; }
    public long method_220() { return timeOfDay; }
}
