// Stand-in for the Fabric API mouse events.
package net.fabricmc.fabric.api.client.input.v1;

import net.fabricmc.fabric.api.event.Event;

public final class ClientMouseEvents {
    /** A mouse button went down or up; buttons are 1 left, 2 middle, 3 right. */
    public static final Event<Button> BUTTON = new Event<>(listeners -> (button, pressed) -> {
        for (Button listener : listeners) listener.onButton(button, pressed);
    });

    /** The mouse turns the player only if every listener allows it. */
    public static final Event<AllowTurn> ALLOW_TURN = new Event<>(listeners -> (deltaYaw, deltaPitch) -> {
        for (AllowTurn listener : listeners) if (!listener.allowTurn(deltaYaw, deltaPitch)) return false;
        return true;
    });

    public interface Button {
        void onButton(int button, boolean pressed);
    }

    public interface AllowTurn {
        boolean allowTurn(double deltaYaw, double deltaPitch);
    }

    private ClientMouseEvents() { }
}
