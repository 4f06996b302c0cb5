// Stand-in for the game 1.8.9's EntityLivingBase: health, hurt time, effects and held item.
package net.minecraft.entity;

import java.util.ArrayList;
import java.util.Collection;

import net.minecraft.item.ItemStack;
import net.minecraft.potion.PotionEffect;
import net.minecraft.scoreboard.Team;
import net.minecraft.world.World;

/** hurtTime and field_70737_aN are one value: whoever sets it assigns both. */
public class EntityLivingBase extends Entity {
    public int field_70737_aN, hurtTime;
    public float health = 20F, absorption;
    public final Collection<PotionEffect> effects = new ArrayList<>();
    public Team team;

    public EntityLivingBase(World world) { super(world); }

    public float func_110143_aJ() { return health; }

    public float func_110139_bj() { return absorption; }

    public Collection<PotionEffect> func_70651_bq() { return effects; }

    public ItemStack func_70694_bm() { return null; }

    public Team func_96124_cp() { return team; }
}
