// Stand-in for the client's server connection (readable name); it is also its intermediary twin class_634.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_634;

public class ClientPacketListener extends class_634 {
    public final Map<UUID, PlayerInfo> playerInfos = new HashMap<>();
    /** The commands sent to the server, without their slash. */
    public final List<String> sent = new ArrayList<>();

    public PlayerInfo getPlayerInfo(UUID id) { return playerInfos.get(id); }

    public void sendCommand(String command) { sent.add(command); }
}
