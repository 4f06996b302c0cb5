// Stand-in for the game 1.8.9's Entity: position, motion and look, under SRG and readable names.
package net.minecraft.entity;

import java.util.UUID;

import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;
import net.minecraft.util.Vec3;
import net.minecraft.world.World;

/** A value read under two names (e.g. posX and field_70165_t) is assigned to both by whoever sets it. */
public class Entity {
    public World worldObj;
    public double field_70142_S, lastTickPosX, field_70137_T, lastTickPosY, field_70136_U, lastTickPosZ;
    public double field_70165_t, posX, field_70163_u, posY, field_70161_v, posZ;
    public double field_70181_x;
    public float field_70177_z, field_70125_A, field_70126_B;
    public float width = 0.6F;
    public float field_70131_O = 1.8F, height = 1.8F;
    public boolean field_70122_E;
    public int field_71093_bK, dimension;
    public Entity field_70153_n;
    public boolean invisible, sneaking;
    public String name = "Entity";
    protected UUID entityUniqueID = UUID.randomUUID();

    public Entity(World world) { worldObj = world; }

    public float func_70047_e() { return height * 0.85F; }

    /**
     * Only prints the sound name, ignoring volume and pitch; the game plays the sound through the
     * world.
     */
    public void func_85030_a(String sound, float volume, float pitch) { System.out.println("sound: " + sound); }

    public UUID func_110124_au() { return entityUniqueID; }

    public double func_70068_e(Entity other) {
        double x = posX - other.posX, y = posY - other.posY, z = posZ - other.posZ;
        return x * x + y * y + z * z;
    }

    public boolean func_70093_af() { return sneaking; }

    public boolean isSneaking() { return sneaking; }

    public boolean isInvisible() { return invisible; }

    public boolean func_98034_c(net.minecraft.entity.player.EntityPlayer player) { return invisible; }

    /**
     * Gives the plain name text, without the hover text and insertion the game attaches.
     */
    public IChatComponent func_145748_c_() { return new ChatComponentText(name); }

    public Vec3 getPositionEyes(float partialTicks) {
        return new Vec3(lastTickPosX + (posX - lastTickPosX) * partialTicks,
                lastTickPosY + (posY - lastTickPosY) * partialTicks + func_70047_e(),
                lastTickPosZ + (posZ - lastTickPosZ) * partialTicks);
    }
}
