// Stand-in for the game 1.8.9's ServerData: the server's address.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String field_78845_b;

    public ServerData(String address) { field_78845_b = address; }
}
