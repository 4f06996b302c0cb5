// Stand-in for the game 1.8.9's EntityPlayer: profile, inventory, food and scoreboard of a player.
package net.minecraft.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.entity.EntityLivingBase;
import net.minecraft.item.ItemStack;
import net.minecraft.scoreboard.Scoreboard;
import net.minecraft.util.FoodStats;
import net.minecraft.world.World;

public class EntityPlayer extends EntityLivingBase {
    public enum EnumChatVisibility { FULL, SYSTEM, HIDDEN }

    private final GameProfile profile;
    public InventoryPlayer field_71071_by = new InventoryPlayer();
    public final FoodStats foodStats = new FoodStats();
    public final Scoreboard scoreboard = new Scoreboard();

    public EntityPlayer(World world, GameProfile profile) {
        super(world);
        this.profile = profile;
        this.entityUniqueID = profile.getId();
        this.name = profile.getName();
    }

    /**
     * Always 1.62 in this stub; the game lowers it while the player sneaks or sleeps.
     */
    @Override
    public float func_70047_e() { return 1.62F; }

    @Override
    public ItemStack func_70694_bm() { return field_71071_by.field_70462_a[field_71071_by.currentItem]; }

    public GameProfile func_146103_bH() { return profile; }

    public GameProfile getGameProfile() { return profile; }

    public FoodStats func_71024_bL() { return foodStats; }

    public Scoreboard func_96123_co() { return scoreboard; }
}
