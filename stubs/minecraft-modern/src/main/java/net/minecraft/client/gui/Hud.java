// Stand-in for the in-game HUD (readable name); it is also its intermediary twin class_310.Hud, which holds the chat.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.class_310;
import net.minecraft.class_640;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

public class Hud extends class_310.Hud {
    public final PlayerTabOverlay tabList = new PlayerTabOverlay();

    /** One frame of the HUD: the effect icons while the player has an effect, and the player list while TAB is held. */
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft client = Minecraft.getInstance();
        if (client.player != null && !client.player.getActiveEffects().isEmpty()) extractEffects(graphics, deltaTracker);
        if (client.connection != null && InputConstants.isKeyDown(43)) {
            int y = 10;
            for (class_640 entry : client.connection.method_2880()) {
                if (!(entry instanceof PlayerInfo info)) continue;
                graphics.method_51439(client.field_1772, tabList.getNameForDisplay(info), graphics.guiWidth() / 2 - 40, y, 0xFFFFFFFF, true);
                y += 9;
            }
        }
    }

    /** An icon for each effect from the right edge, beneficial ones in the top row and harmful ones below: a frame in the effect's colour. */
    public void extractEffects(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        int good = 0, bad = 0;
        for (MobEffectInstance effect : Minecraft.getInstance().player.getActiveEffects()) {
            if (!effect.showIcon()) continue;
            MobEffect type = effect.getEffect().value();
            int x = graphics.guiWidth() - 25 * (type.isBeneficial() ? ++good : ++bad), y = type.isBeneficial() ? 1 : 27;
            graphics.method_25294(x, y, x + 24, y + 24, 0xFF000000 | type.getColor());
            graphics.method_25294(x + 2, y + 2, x + 22, y + 22, 0xE0202020);
        }
    }
}
