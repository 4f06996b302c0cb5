/*
 * Exposes the static class_2921<Byte> field_14796 of class_988 through a generated accessor that
 * replaces the AssertionError body.
 */
package dev.prisafen.client.fabric.mixin;

import net.minecraft.class_2921;
import net.minecraft.class_988;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_988.class)
public interface PlayerPartsAccessor {
    @Accessor("field_14796")
    static class_2921<Byte> prisafen$parts() {
        throw new AssertionError();
    }
}
