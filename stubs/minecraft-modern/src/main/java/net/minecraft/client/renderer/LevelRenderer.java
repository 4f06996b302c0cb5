// Stand-in for the game's level renderer (readable name): the targeted block's outline; it is also its intermediary twin class_761.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.class_4588;
import net.minecraft.class_761;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelRenderer extends class_761 {
    public void needsUpdate() { method_3292(); }

    /** The outline of the block the crosshair targets: the block's shape, at the block less the camera. */
    public void renderHitOutline(PoseStack pose, class_4588 consumer, Entity entity, double camX, double camY, double camZ, BlockPos pos, BlockState state, int color) {
        ShapeRenderer.renderShape(pose, consumer, state.getShape(entity.level, pos), pos.getX() - camX, pos.getY() - camY, pos.getZ() - camZ, color);
    }
}
