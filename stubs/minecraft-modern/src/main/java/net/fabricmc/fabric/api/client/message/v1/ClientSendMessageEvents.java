// Stand-in for the Fabric API sent-message events.
package net.fabricmc.fabric.api.client.message.v1;

import net.fabricmc.fabric.api.event.Event;

public final class ClientSendMessageEvents {
    /** A command is sent only if every listener allows it. */
    public static final Event<AllowCommand> ALLOW_COMMAND = new Event<>(listeners -> command -> {
        for (AllowCommand listener : listeners) if (!listener.allowSendCommandMessage(command)) return false;
        return true;
    });

    public interface AllowCommand {
        boolean allowSendCommandMessage(String command);
    }

    private ClientSendMessageEvents() { }
}
