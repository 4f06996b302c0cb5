/*
 * Exposes GameRenderer's field-of-view method so it can be called directly with a camera, partial
 * tick and setting flag.
 */
package dev.prisafen.client.modern.mixin;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(GameRenderer.class)
public interface GameRendererAccessor {
    @Invoker("getFov")
    double prisafen$fov(Camera camera, float partialTick, boolean useSetting);
}
