// Stand-in for the in-game HUD.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

public class Hud {
    public void extractEffects(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) { }
}
