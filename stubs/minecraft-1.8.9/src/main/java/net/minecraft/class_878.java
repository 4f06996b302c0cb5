// Stands in for the game's DataTracker (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_878 {
    /** Setter of later game versions; absent in 1.8.9, kept so PrisafenFabricSkinPreview compiles. */
    public <T> void method_12755(class_2921<T> key, T value) { }
}
