// Stand-in for the Fabric API received-message events.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2561;

public final class ClientReceiveMessageEvents {
    /** A game message is shown only if every listener allows it. */
    public static final Event<AllowGame> ALLOW_GAME = new Event<>(listeners -> (message, overlay) -> {
        for (AllowGame listener : listeners) if (!listener.allowReceiveGameMessage(message, overlay)) return false;
        return true;
    });

    public interface AllowGame {
        boolean allowReceiveGameMessage(class_2561 message, boolean overlay);
    }

    private ClientReceiveMessageEvents() { }
}
