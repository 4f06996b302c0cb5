// Stand-in for the built-in registries: a block's key is its name.
package net.minecraft.core.registries;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

public class BuiltInRegistries {
    public static final Blocks BLOCK = new Blocks();

    public static class Blocks {
        public Identifier getKey(Block block) { return Identifier.fromNamespaceAndPath("minecraft", block.name); }
    }
}
