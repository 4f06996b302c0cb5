// Stand-in for the first-person hand renderer.
package net.minecraft.client.renderer;

public class FirstPersonHandsAndItemsRenderer {
}
