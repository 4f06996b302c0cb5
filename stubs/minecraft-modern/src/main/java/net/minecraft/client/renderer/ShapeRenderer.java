// Stand-in for the shape renderer: a shape's box as its twelve edges, two vertices each, in one colour.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.class_4588;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ShapeRenderer {
    /** The shape moved by x, y, z (the block less the camera) into the consumer. */
    public static void renderShape(PoseStack pose, class_4588 consumer, VoxelShape shape, double x, double y, double z, int color) {
        AABB box = shape.bounds();
        double[] xs = {box.minX(), box.maxX()}, ys = {box.minY(), box.maxY()}, zs = {box.minZ(), box.maxZ()};
        for (int corner = 0; corner < 8; corner++) {
            for (int axis = 1; axis <= 4; axis <<= 1) {
                if ((corner & axis) != 0) continue;
                int other = corner | axis;
                consumer.method_22918(pose.last(), (float) (xs[corner & 1] + x), (float) (ys[corner >> 1 & 1] + y), (float) (zs[corner >> 2 & 1] + z)).method_39415(color);
                consumer.method_22918(pose.last(), (float) (xs[other & 1] + x), (float) (ys[other >> 1 & 1] + y), (float) (zs[other >> 2 & 1] + z)).method_39415(color);
            }
        }
    }
}
