/*
 * Mixin invoker that lets other code call class_524's loadShader with a class_1653 identifier.
 */
package dev.prisafen.client.fabric.mixin;

import net.minecraft.class_1653;
import net.minecraft.class_524;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_524.class)
public interface GameRendererAccessor {
    @Invoker("loadShader")
    void prisafen$loadShader(class_1653 id);
}
