/*
 * Gives Mixin-generated read access to the passes list of class_1872, typed as a list of
 * class_1873, through prisafen$getPasses.
 */
package dev.prisafen.client.fabric.mixin;

import java.util.List;

import net.minecraft.class_1872;
import net.minecraft.class_1873;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1872.class)
public interface ShaderEffectAccessor {
	@Accessor("passes")
	List<class_1873> prisafen$getPasses();
}
