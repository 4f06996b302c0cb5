// Stand-in for the game's render pipeline: a name.
package com.mojang.blaze3d.pipeline;

public class RenderPipeline {
    public final String name;

    public RenderPipeline(String name) { this.name = name; }
}
