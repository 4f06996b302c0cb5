/*
 * After the debug renderer emits its gizmos, adds one filled cuboid over the block the crosshair
 * targets, coloured by PrisafenOutline.fill. A fill of 0 turns this off. Nothing is drawn without a
 * level or player, in spectator mode, or when the hit result is not a block hit.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.mods.PrisafenOutline;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.debug.DebugRenderer;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Fills the targeted block's shape bounds with the outline fill colour. */
@Mixin(DebugRenderer.class)
public abstract class OutlineFillMixin {

    @Inject(method = "emitGizmos(Lnet/minecraft/client/renderer/culling/Frustum;DDDF)V", at = @At("TAIL"))
    private void prisafen$fill(Frustum frustum, double x, double y, double z, float partialTicks, CallbackInfo callback) {
        int fill = PrisafenOutline.fill();
        Minecraft client = Minecraft.getInstance();

        if (fill == 0 || client.level == null || !(client.hitResult instanceof BlockHitResult hit) || hit.getType() == HitResult.Type.MISS || client.player == null || client.player.isSpectator()) {
            return;
        }

        BlockState state = client.level.getBlockState(hit.getBlockPos());
        // The shape comes from the block state at that position, so a partial block gets its own
        // bounds instead of a full cube. Air or an empty shape draws nothing.
        VoxelShape shape = state.getShape(client.level, hit.getBlockPos());

        if (state.isAir() || shape.isEmpty()) {
            return;
        }

        // bounds() is one box around the whole shape in block-local space. move places it at the
        // block, and inflate(0.003) grows each side slightly past the shape.
        Gizmos.cuboid(
                shape.bounds().move(hit.getBlockPos()).inflate(0.003),
                GizmoStyle.fill(fill)
        );
    }
}
