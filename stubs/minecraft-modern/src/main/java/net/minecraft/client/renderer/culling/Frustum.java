// Stand-in for the view frustum: everything is visible.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    public boolean isVisible(AABB box) { return true; }
}
