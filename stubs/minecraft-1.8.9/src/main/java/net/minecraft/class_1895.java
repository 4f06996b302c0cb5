// Stands in for the game's PositionedSoundInstance (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_1895 implements class_1900 {
    public final class_1653 id;
    public final float pitch;

    public class_1895(class_1653 id, float pitch) { this.id = id; this.pitch = pitch; }

    public static class_1895 method_7052(class_1653 id, float pitch) { return new class_1895(id, pitch); }
}
