// Stand-in for the game 1.8.9's TextureManager: textures by location, loaded from the class path (or a checker when missing).
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

public class TextureManager {
    private final Map<ResourceLocation, ITextureObject> textures = new HashMap<>();

    public void func_110577_a(ResourceLocation location) {
        ITextureObject texture = textures.get(location);
        if (texture == null) textures.put(location, texture = new DynamicTexture(read(location)));
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.func_110552_b());
    }

    public void bindTexture(ResourceLocation location) { func_110577_a(location); }

    public ITextureObject func_110581_b(ResourceLocation location) { return textures.get(location); }

    public ITextureObject getTexture(ResourceLocation location) { return func_110581_b(location); }

    public ResourceLocation func_110578_a(String name, DynamicTexture texture) {
        // Always numbered 1 in this stub, so a second texture under the same name replaces the
        // first; the game counts up per name.
        ResourceLocation location = new ResourceLocation("dynamic/" + name + "_1");
        textures.put(location, texture);
        return location;
    }

    /** The image at /assets/<domain>/<path> on the class path, or a checker when missing. */
    public static BufferedImage read(ResourceLocation location) {
        String path = "/assets/" + location.func_110624_b() + "/" + location.func_110623_a();
        try (InputStream input = TextureManager.class.getResourceAsStream(path)) {
            if (input != null) return ImageIO.read(input);
        } catch (Exception ignored) {
        }
        BufferedImage missing = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++) missing.setRGB(x, y, (x < 8) == (y < 8) ? 0xFFF800F8 : 0xFF000000);
        return missing;
    }
}
