// Stand-in for the game 1.8.9's AbstractClientPlayer: a player as the client draws it, with its skin.
package net.minecraft.client.entity;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public class AbstractClientPlayer extends EntityPlayer {
    public AbstractClientPlayer(World world, GameProfile profile) { super(world, profile); }

    public ResourceLocation func_110306_p() { return DefaultPlayerSkin.func_177334_a(func_110124_au()); }
}
