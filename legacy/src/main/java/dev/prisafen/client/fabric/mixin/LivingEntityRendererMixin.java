/*
 * Lets the local player's own name label be drawn in third person while "Name tag in third person"
 * (PrisafenFabricClient.ownNametag) is on: the living entity renderer's hasLabel (class_1635),
 * where the game decides whether a label is drawn, otherwise refuses it for the local player.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.fabric.PrisafenFabricClient;

import net.minecraft.class_1600;
import net.minecraft.class_1635;
import net.minecraft.class_1699;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1635.class)
public abstract class LivingEntityRendererMixin {
    @Inject(method = "hasLabel", at = @At("RETURN"), cancellable = true)
    private void prisafen$ownLabel(class_1699 entity, CallbackInfoReturnable<Boolean> callback) {
        class_1600 client = class_1600.method_2965();
        if (PrisafenFabricClient.ownNametag && entity == client.field_10310 && client.field_3823.field_949 > 0) callback.setReturnValue(true);
    }
}
