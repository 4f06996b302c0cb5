// Stand-in for the game 1.8.9's NetworkManager: whether the connection is encrypted (online mode).
package net.minecraft.network;

public class NetworkManager {
    public boolean encrypted;

    public boolean func_179292_f() { return encrypted; }
}
