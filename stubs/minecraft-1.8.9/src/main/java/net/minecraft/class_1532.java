// Stands in for the game's TextureManager (1.8.9, Fabric intermediary name): registered textures by id, others loaded from the class path as the stand-in TextureManager loads them, bound in GL while the game's window is open.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.util.ResourceLocation;

import org.lwjgl.opengl.GL11;

public class class_1532 {
    public final Map<class_1653, class_319> textures = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    public class_1653 bound;

    public void method_5847(class_1653 id) {
        bound = id;
        class_319 texture = textures.computeIfAbsent(id, missing -> new class_1636(TextureManager.read(new ResourceLocation(missing.toString()))));
        if (class_2403.windowOpen) GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture.method_5855());
    }

    /** Registers the texture under "dynamic/<name>_<n>", n counting from 1 per name. */
    public class_1653 method_5851(String name, class_1636 texture) {
        int count = counters.merge(name, 1, Integer::sum);
        class_1653 id = new class_1653(String.format("dynamic/%s_%d", name, count));
        textures.put(id, texture);
        return id;
    }

    public class_319 method_5852(class_1653 id) { return textures.get(id); }
}
