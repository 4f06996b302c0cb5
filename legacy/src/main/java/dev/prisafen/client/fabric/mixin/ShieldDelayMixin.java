/*
 * Runs after setModelPose. While player.method_13066() is below PrisafenHud.shieldDelay(), each of
 * field_13384 and field_13385 on the method_10308 model that equals field_13389 is replaced by
 * field_13388.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.mods.PrisafenHud;

import net.minecraft.class_1631;
import net.minecraft.class_2344;
import net.minecraft.class_440;
import net.minecraft.class_570;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_570.class)
public abstract class ShieldDelayMixin {
    @Shadow public abstract class_2344 method_10308();

    @Inject(method = "setModelPose", at = @At("RETURN"))
    private void prisafen$shield(class_1631 player, CallbackInfo callback) {
        // Once the counter reaches the delay, the vanilla pose stands. For example, with a delay
        // of 5, values 0 to 4 get the replacement and 5 onward keep the original.
        if (player.method_13066() >= PrisafenHud.shieldDelay()) return;
        class_2344 model = method_10308();
        if (model.field_13384 == class_440.class_2850.field_13389) model.field_13384 = class_440.class_2850.field_13388;
        if (model.field_13385 == class_440.class_2850.field_13389) model.field_13385 = class_440.class_2850.field_13388;
    }
}
