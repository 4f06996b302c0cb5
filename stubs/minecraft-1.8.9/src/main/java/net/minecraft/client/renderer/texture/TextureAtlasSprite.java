// Stand-in for the game 1.8.9's TextureAtlasSprite: a block texture's name.
package net.minecraft.client.renderer.texture;

public class TextureAtlasSprite {
    private final String iconName;

    public TextureAtlasSprite(String iconName) { this.iconName = iconName; }

    public String getIconName() { return iconName; }
}
