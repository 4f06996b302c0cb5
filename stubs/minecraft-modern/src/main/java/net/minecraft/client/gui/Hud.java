// Stand-in for the in-game HUD (readable name); it is also its intermediary twin class_310.Hud, which holds the chat.
package net.minecraft.client.gui;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.Comparator;
import java.util.Map;

import net.minecraft.class_310;
import net.minecraft.class_640;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.PlayerTabOverlay;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.scores.Objective;

public class Hud extends class_310.Hud {
    public final PlayerTabOverlay tabList = new PlayerTabOverlay();

    /**
     * One frame of the HUD: the crosshair in first person, the effect icons while the player has an
     * effect, the level's sidebar objective, the chat, and the player list while TAB is held.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        Minecraft client = Minecraft.getInstance();
        if (client.options.getCameraType().isFirstPerson()) extractCrosshair(graphics, deltaTracker);
        if (client.player != null && !client.player.getActiveEffects().isEmpty()) extractEffects(graphics, deltaTracker);
        if (client.level != null && client.level.sidebar != null) extractScoreboardSidebar(graphics, client.level.sidebar);
        ((ChatComponent) chat).extractRenderState(graphics);
        if (client.connection != null && InputConstants.isKeyDown(43)) {
            int y = 10;
            for (class_640 entry : client.connection.method_2880()) {
                if (!(entry instanceof PlayerInfo info)) continue;
                graphics.method_51439(client.field_1772, tabList.getNameForDisplay(info), graphics.guiWidth() / 2 - 40, y, 0xFFFFFFFF, true);
                y += 9;
            }
        }
    }

    /** A white cross of 9 units at the centre. */
    public void extractCrosshair(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        int x = graphics.guiWidth() / 2, y = graphics.method_51443() / 2;
        graphics.method_25294(x - 4, y, x + 5, y + 1, 0xFFFFFFFF);
        graphics.method_25294(x, y - 4, x + 1, y + 5, 0xFFFFFFFF);
    }

    /** The objective at the right edge: its title, then each name and score, highest first. */
    public void extractScoreboardSidebar(GuiGraphicsExtractor graphics, Objective objective) {
        Minecraft client = Minecraft.getInstance();
        int x = graphics.guiWidth() - 80, y = graphics.method_51443() / 2 - 9 * objective.scores().size() / 2;
        graphics.method_25294(x - 2, y - 10, graphics.guiWidth(), y + 9 * objective.scores().size(), 0x50000000);
        graphics.method_51433(client.field_1772, objective.displayName(), x, y - 9, 0xFFFFFFFF, false);
        for (Map.Entry<String, Integer> score : objective.scores().entrySet().stream().sorted(Map.Entry.comparingByValue(Comparator.reverseOrder())).toList()) {
            graphics.method_51433(client.field_1772, score.getKey() + " " + score.getValue(), x, y, 0xFFFFFFFF, false);
            y += 9;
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
