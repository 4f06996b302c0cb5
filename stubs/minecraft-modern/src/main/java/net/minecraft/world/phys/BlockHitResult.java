// Stand-in for a block hit result.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

/**
 * Holds only a position; location starts null.
 */
public class BlockHitResult extends HitResult {
    private final BlockPos pos;

    public BlockHitResult(BlockPos pos) {
        super(Type.BLOCK);
        this.pos = pos;
    }

    public BlockPos getBlockPos() { return pos; }
}
