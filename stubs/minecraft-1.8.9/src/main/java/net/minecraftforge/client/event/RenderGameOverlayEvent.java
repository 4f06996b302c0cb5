// Stand-in for Forge 1.8.9's RenderGameOverlayEvent: posted around each part of the in-game overlay.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.ScaledResolution;
import net.minecraftforge.fml.common.eventhandler.Event;

/**
 * Only four of Forge's element types appear here; Forge's enum also has HOTBAR, HEALTH and others.
 */
public class RenderGameOverlayEvent extends Event {
    public enum ElementType { ALL, CROSSHAIRS, CHAT, PLAYER_LIST }

    public final float partialTicks;
    public final ScaledResolution resolution;
    public final ElementType type;

    public RenderGameOverlayEvent(float partialTicks, ScaledResolution resolution, ElementType type) {
        this.partialTicks = partialTicks;
        this.resolution = resolution;
        this.type = type;
    }

    public static class Pre extends RenderGameOverlayEvent {
        public Pre(float partialTicks, ScaledResolution resolution, ElementType type) { super(partialTicks, resolution, type); }
    }

    public static class Post extends RenderGameOverlayEvent {
        public Post(float partialTicks, ScaledResolution resolution, ElementType type) { super(partialTicks, resolution, type); }
    }

    public static class Chat extends Pre {
        public int posX, posY;

        public Chat(float partialTicks, ScaledResolution resolution, int posX, int posY) {
            super(partialTicks, resolution, ElementType.CHAT);
            this.posX = posX;
            this.posY = posY;
        }
    }
}
