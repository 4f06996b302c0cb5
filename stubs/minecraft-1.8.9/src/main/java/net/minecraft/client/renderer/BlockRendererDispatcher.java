// Stand-in for the game 1.8.9's BlockRendererDispatcher: holds the block model shapes.
package net.minecraft.client.renderer;

public class BlockRendererDispatcher {
    private final BlockModelShapes shapes = new BlockModelShapes();

    public BlockModelShapes getBlockModelShapes() { return shapes; }
}
