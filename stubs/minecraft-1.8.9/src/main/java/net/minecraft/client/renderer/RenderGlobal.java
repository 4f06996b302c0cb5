// Stand-in for the game 1.8.9's RenderGlobal: the world renderer's entity display lists.
package net.minecraft.client.renderer;

public class RenderGlobal {
    public boolean displayListEntitiesDirty;

    public void setDisplayListEntitiesDirty() { displayListEntitiesDirty = true; }
}
