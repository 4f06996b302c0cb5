package dev.prisafen.client.modern.mixin;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_757.class)
public interface GameRendererAccessor {
    @Invoker("getFov")
    float prisafen$fov(class_4184 camera, float partialTick, boolean useSetting);
}
