// Stand-in for a registry key (readable name).
package net.minecraft.resources;

public record ResourceKey(Identifier identifier) {
}
