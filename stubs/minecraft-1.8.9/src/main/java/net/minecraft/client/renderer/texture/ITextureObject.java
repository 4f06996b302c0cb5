// Stand-in for the game 1.8.9's ITextureObject: a loaded GL texture.
package net.minecraft.client.renderer.texture;

public interface ITextureObject {
    int func_110552_b();

    int getGlTextureId();
}
