// Stand-in for the view frustum of a projection: everything is visible.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

public class Frustum {
    public final Matrix4f projection;

    public Frustum(Matrix4f projection) { this.projection = projection; }

    public boolean isVisible(AABB box) { return true; }
}
