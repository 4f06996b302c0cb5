// Stand-in for the game 1.8.9's RenderManager: the camera position and angles entities are drawn from.
package net.minecraft.client.renderer.entity;

import net.minecraft.entity.Entity;

/** A value read under two names (viewerPosX and field_78730_l) is assigned to both by whoever sets it. */
public class RenderManager {
    public double field_78730_l, viewerPosX, field_78731_m, viewerPosY, field_78728_n, viewerPosZ;
    public float field_78735_i, field_78732_j;
    public Entity field_78734_h;
}
