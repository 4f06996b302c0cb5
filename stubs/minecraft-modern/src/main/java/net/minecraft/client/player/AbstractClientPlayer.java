// Stand-in for a client-side player (readable name).
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerSkin;

public class AbstractClientPlayer extends Player {
    public PlayerSkin skin;

    public PlayerSkin getSkin() { return skin; }
}
