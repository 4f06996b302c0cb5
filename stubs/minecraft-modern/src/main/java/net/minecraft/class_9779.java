// Stand-in for the frame's tick counter (intermediary name).
package net.minecraft;

public class class_9779 {
    public float partialTick;

    public float method_60637(boolean paused) { return partialTick; }
}
