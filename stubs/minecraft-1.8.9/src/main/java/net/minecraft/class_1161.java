// Stands in for the game's LightType (1.8.9, Fabric intermediary name).
package net.minecraft;

public enum class_1161 {
    field_9219
}
