// Stand-in for the game 1.8.9's EntityArmorStand.
package net.minecraft.entity.item;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.world.World;

public class EntityArmorStand extends EntityLivingBase {
    public EntityArmorStand(World world) { super(world); }
}
