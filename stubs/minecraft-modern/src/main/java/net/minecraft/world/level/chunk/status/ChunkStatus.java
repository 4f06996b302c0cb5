// Stand-in for the chunk load stages.
package net.minecraft.world.level.chunk.status;

public enum ChunkStatus { FULL }
