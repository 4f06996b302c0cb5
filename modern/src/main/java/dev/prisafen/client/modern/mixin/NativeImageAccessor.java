/*
 * Gives read access to class_1011's private pixels field, a long, through prisafen$pixels.
 */
package dev.prisafen.client.modern.mixin;

import net.minecraft.class_1011;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1011.class)
public interface NativeImageAccessor {
    @Accessor("pixels")
    long prisafen$pixels();
}
