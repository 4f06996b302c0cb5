// Stands in for the game's BiPedModel (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_440 {
    /** Arm poses of later game versions; absent in 1.8.9, kept so ShieldDelayMixin compiles. */
    public enum class_2850 { field_13388, field_13389 }

    public class_2850 field_13384;
    public class_2850 field_13385;
}
