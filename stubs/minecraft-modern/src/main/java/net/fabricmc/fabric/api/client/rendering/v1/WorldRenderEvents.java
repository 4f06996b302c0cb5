// Stand-in for the Fabric API world render events.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;

public final class WorldRenderEvents {
    /** After the world and before the HUD. */
    public static final Event<Last> LAST = new Event<>(listeners -> context -> {
        for (Last listener : listeners) listener.onLast(context);
    });

    public interface Last {
        void onLast(Context context);
    }

    /** The frame being rendered. */
    public static class Context {
        public final float partialTick;

        public Context(float partialTick) { this.partialTick = partialTick; }
    }

    private WorldRenderEvents() { }
}
