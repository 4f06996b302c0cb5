// Stand-in for client assets.
package net.minecraft.core;

import net.minecraft.resources.Identifier;

public class ClientAsset {
    public record ResourceTexture(Identifier id, Identifier texturePath) {
    }
}
