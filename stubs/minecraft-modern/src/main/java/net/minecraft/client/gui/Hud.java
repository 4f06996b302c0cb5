// Stand-in for the in-game HUD (readable name); it is also its intermediary twin class_310.Hud, which holds the chat.
package net.minecraft.client.gui;

import net.minecraft.class_310;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;

public class Hud extends class_310.Hud {
    /** One frame of the HUD: the effect icons while the player has an effect. */
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft client = Minecraft.getInstance();
        if (client.player != null && !client.player.getActiveEffects().isEmpty()) extractEffects(graphics, deltaTracker);
    }

    public void extractEffects(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) { }
}
