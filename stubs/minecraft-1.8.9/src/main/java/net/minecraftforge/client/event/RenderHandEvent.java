// Stand-in for Forge 1.8.9's RenderHandEvent: posted before the first-person hand is drawn.
package net.minecraftforge.client.event;

import net.minecraftforge.fml.common.eventhandler.Event;

public class RenderHandEvent extends Event {
}
