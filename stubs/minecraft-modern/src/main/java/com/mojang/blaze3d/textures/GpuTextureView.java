// Stand-in for the game's GPU texture view.
package com.mojang.blaze3d.textures;

public class GpuTextureView {
}
