/*
 * While Block Outline is on, the game's outline of the targeted block gives way to the mod's, as
 * the 1.8.9 adapters replace it: the same shape in the PrisafenLines.OUTLINE layer, whose draw sets
 * the line width that LineWidthMixin hands the game, in the colour PrisafenOutline.lines().
 */
package dev.prisafen.client.modern.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.prisafen.client.modern.PrisafenLines;
import dev.prisafen.client.mods.PrisafenOutline;

import net.minecraft.class_310;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.ShapeRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The targeted block's outline in the outline colour and width. */
@Mixin(LevelRenderer.class)
public abstract class BlockOutlineMixin {

    @Inject(method = "renderHitOutline", at = @At("HEAD"), cancellable = true)
    private void prisafen$outline(PoseStack pose, class_4588 consumer, Entity entity, double x, double y, double z, BlockPos pos, BlockState state, int color, CallbackInfo callback) {
        if (!PrisafenOutline.on()) {
            return;
        }
        callback.cancel();
        class_4597.class_4598 buffers = class_310.method_1551().method_22940().method_23000();
        ShapeRenderer.renderShape(pose, buffers.method_73477(PrisafenLines.OUTLINE), state.getShape(entity.level(), pos),
                pos.getX() - x, pos.getY() - y, pos.getZ() - z, PrisafenOutline.lines());
        buffers.method_22994(PrisafenLines.OUTLINE);
    }
}
