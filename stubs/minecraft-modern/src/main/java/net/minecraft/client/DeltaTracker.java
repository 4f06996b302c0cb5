// Stand-in for the frame's partial-tick tracker (readable name); it is also its intermediary twin class_9779.
package net.minecraft.client;

import net.minecraft.class_9779;

public class DeltaTracker extends class_9779 {
}
