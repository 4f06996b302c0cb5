// Stand-in for the Fabric API received-message events.
package net.fabricmc.fabric.api.client.message.v1;

import com.mojang.authlib.GameProfile;

import java.time.Instant;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_7471;

public final class ClientReceiveMessageEvents {
    /** A player's chat message is shown only if every listener allows it. */
    public static final Event<AllowChat> ALLOW_CHAT = new Event<>(listeners -> (message, signed, sender, params, received) -> {
        for (AllowChat listener : listeners) if (!listener.allowReceiveChatMessage(message, signed, sender, params, received)) return false;
        return true;
    });

    /** A game message is shown only if every listener allows it. */
    public static final Event<AllowGame> ALLOW_GAME = new Event<>(listeners -> (message, overlay) -> {
        for (AllowGame listener : listeners) if (!listener.allowReceiveGameMessage(message, overlay)) return false;
        return true;
    });

    public interface AllowGame {
        boolean allowReceiveGameMessage(class_2561 message, boolean overlay);
    }

    public interface AllowChat {
        boolean allowReceiveChatMessage(class_2561 message, class_7471 signed, GameProfile sender, class_2556.class_7602 params, Instant received);
    }

    private ClientReceiveMessageEvents() { }
}
