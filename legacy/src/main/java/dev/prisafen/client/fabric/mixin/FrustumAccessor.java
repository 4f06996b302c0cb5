/*
 * Mixin accessor that gives read access to class_537's static instance field.
 */
package dev.prisafen.client.fabric.mixin;

import net.minecraft.class_537;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

// Exposes the static frustum instance.
@Mixin(class_537.class)
public interface FrustumAccessor {
    @Accessor("instance")
    static class_537 prisafen$current() {
        // Mixin replaces this body when the accessor is applied; the throw runs only if it is not.
        throw new AssertionError();
    }
}
