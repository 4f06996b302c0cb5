// Stand-in for the client's server connection (readable name); it is also its intermediary twin class_634.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_634;
import net.minecraft.class_640;

public class ClientPacketListener extends class_634 {
    /** The commands sent to the server, without their slash. */
    public final List<String> sent = new ArrayList<>();

    /** The player list's entry for that player. */
    public PlayerInfo getPlayerInfo(UUID id) {
        for (class_640 entry : players.values()) if (entry instanceof PlayerInfo info && info.getProfile().id().equals(id)) return info;
        return null;
    }

    public void sendCommand(String command) { sent.add(command); }
}
