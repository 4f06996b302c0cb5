// Stand-in for the frame's partial-tick tracker.
package net.minecraft.client;

public class DeltaTracker {
}
