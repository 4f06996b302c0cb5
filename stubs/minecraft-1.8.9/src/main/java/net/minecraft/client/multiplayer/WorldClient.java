// Stand-in for the game 1.8.9's WorldClient: the client's world.
package net.minecraft.client.multiplayer;

import net.minecraft.world.World;

public class WorldClient extends World {
}
