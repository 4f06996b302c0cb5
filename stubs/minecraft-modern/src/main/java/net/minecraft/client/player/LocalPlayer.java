// Stand-in for the local player (readable name).
package net.minecraft.client.player;

public class LocalPlayer extends AbstractClientPlayer {
}
