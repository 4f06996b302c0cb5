// Stand-in for the inventory click kinds.
package net.minecraft.world.inventory;

public enum ContainerInput { PICKUP, SWAP }
