// Stand-in for the debug renderer.
package net.minecraft.client.renderer.debug;

import net.minecraft.client.renderer.culling.Frustum;

public class DebugRenderer {
    public void emitGizmos(Frustum frustum, double x, double y, double z, float partialTicks) { }
}
