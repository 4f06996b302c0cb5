// Stand-in for Forge 1.8.9's GuiIngameForge: the in-game overlay, drawn part by part between overlay events.
package net.minecraftforge.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiIngame;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.client.event.RenderGameOverlayEvent.ElementType;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.input.Keyboard;

public class GuiIngameForge extends GuiIngame {
    public static boolean renderObjective = true;

    public GuiIngameForge(Minecraft mc) { super(mc); }

    /** Draws the crosshair, the chat and (while Tab is held) the player list, each between its Pre and Post. */
    public void func_175180_a(float partialTicks) {
        ScaledResolution res = new ScaledResolution(mc);
        int width = res.func_78326_a(), height = res.func_78328_b();
        // Only these three parts are drawn; the game's overlay also draws the hotbar, health,
        // food, experience and more, each with its own events.
        if (MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(partialTicks, res, ElementType.ALL))) return;
        if (!MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(partialTicks, res, ElementType.CROSSHAIRS))) {
            Gui.func_73734_a(width / 2 - 4, height / 2, width / 2 + 5, height / 2 + 1, 0xFFFFFFFF);
            Gui.func_73734_a(width / 2, height / 2 - 4, width / 2 + 1, height / 2 + 5, 0xFFFFFFFF);
            MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(partialTicks, res, ElementType.CROSSHAIRS));
        }
        RenderGameOverlayEvent.Chat chat = new RenderGameOverlayEvent.Chat(partialTicks, res, 0, height - 48);
        if (!MinecraftForge.EVENT_BUS.post(chat)) {
            GlStateManager.func_179094_E();
            GlStateManager.func_179109_b(chat.posX, chat.posY, 0F);
            func_146158_b().func_146230_a(updateCounter);
            GlStateManager.func_179121_F();
            MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(partialTicks, res, ElementType.CHAT));
        }
        // Reads the Tab key directly, where the game follows the player-list key binding.
        if (Keyboard.isKeyDown(Keyboard.KEY_TAB)
                && !MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Pre(partialTicks, res, ElementType.PLAYER_LIST))) {
            func_175181_h().func_175249_a(width);
            MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(partialTicks, res, ElementType.PLAYER_LIST));
        }
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(partialTicks, res, ElementType.ALL));
    }
}
