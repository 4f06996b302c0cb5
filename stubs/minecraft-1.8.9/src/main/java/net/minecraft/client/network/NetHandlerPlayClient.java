// Stand-in for the game 1.8.9's NetHandlerPlayClient: the connection's player list.
package net.minecraft.client.network;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.NetworkManager;

/**
 * Entries come from direct puts, not server packets as in the game.
 */
public class NetHandlerPlayClient {
    public final Map<UUID, NetworkPlayerInfo> playerInfoMap = new LinkedHashMap<>();
    public final NetworkManager netManager = new NetworkManager();

    public NetworkPlayerInfo func_175102_a(UUID id) { return playerInfoMap.get(id); }

    public NetworkPlayerInfo func_175104_a(String name) {
        for (NetworkPlayerInfo info : playerInfoMap.values())
            if (info.func_178845_a().getName().equals(name)) return info;
        return null;
    }

    public Collection<NetworkPlayerInfo> func_175106_d() { return playerInfoMap.values(); }

    public NetworkManager func_147298_b() { return netManager; }
}
