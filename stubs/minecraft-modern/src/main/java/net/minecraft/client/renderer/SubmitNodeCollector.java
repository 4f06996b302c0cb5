// Stand-in for the render submit collector.
package net.minecraft.client.renderer;

public class SubmitNodeCollector {
}
