// Stand-in for the game 1.8.9's OpenGlHelper: the default texture unit.
package net.minecraft.client.renderer;

import org.lwjgl.opengl.GL13;

public class OpenGlHelper {
    public static int field_77478_a = GL13.GL_TEXTURE0;
}
