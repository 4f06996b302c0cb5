// Stand-in for the game 1.8.9's BlockModelShapes: the texture of a block state's model, named after the block.
package net.minecraft.client.renderer;

import net.minecraft.block.Block;
import net.minecraft.block.state.IBlockState;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.ResourceLocation;

public class BlockModelShapes {
    public TextureAtlasSprite getTexture(IBlockState state) {
        ResourceLocation name = Block.blockRegistry.getNameForObject(state.getBlock());
        return new TextureAtlasSprite(name == null ? "missingno" : name.func_110624_b() + ":blocks/" + name.func_110623_a());
    }
}
