/*
 * Changes how each first-person arm and its held item are posed. A HEAD injection cancels
 * submitArmWithItem entirely when PrisafenHud hides the hand. Otherwise, right after the method's
 * first pushPose, an extra matrix is multiplied onto the pose, so every transform vanilla applies
 * later in the call happens inside the configured offset, tilt and scale. The hand index and the
 * item kind from prisafen$kind select which PrisafenHands settings apply. Nothing is added when
 * PrisafenHands.changed reports no change for that pair.
 */
package dev.prisafen.client.modern.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.ui.PrisafenHands;

import net.minecraft.client.renderer.FirstPersonHandsAndItemsRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MaceItem;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.TridentItem;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * First-person hand rendering: hides the hands when requested, and right after the first
 * {@code pushPose()} applies the configured per-hand offset, tilt and per-item-kind scale around the
 * hand's pivot.
 */
@Mixin(FirstPersonHandsAndItemsRenderer.class)
public abstract class FirstPersonHandsAndItemsRendererMixin {

    @Inject(method = "submitArmWithItem", at = @At("HEAD"), cancellable = true)
    private void prisafen$hideHand(PlayerRenderState player, FirstPersonHandsAndItemsRenderState state, float partialTicks, float xRot, InteractionHand side, float attack, ItemStack item, float armHeight, PoseStack pose, SubmitNodeCollector output, int light, CallbackInfo callback) {
        if (PrisafenHud.handHidden()) {
            callback.cancel();
        }
    }

    /**
     * Because it is placed just after the first pushPose, this transform sits under every
     * transform vanilla applies later in this call.
     */
    @Inject(method = "submitArmWithItem", at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/vertex/PoseStack;pushPose()V", shift = At.Shift.AFTER, ordinal = 0))
    private void prisafen$moveHand(PlayerRenderState player, FirstPersonHandsAndItemsRenderState state, float partialTicks, float xRot, InteractionHand side, float attack, ItemStack item, float armHeight, PoseStack pose, SubmitNodeCollector output, int light, CallbackInfo callback) {
        // This compares two booleans. The arm drawn is the right one when the main arm is RIGHT
        // and this is the main hand, or when the main arm is LEFT and this is the off hand.
        boolean right = player.avatarRenderState.mainArm == HumanoidArm.RIGHT == (side == InteractionHand.MAIN_HAND);
        // Hand index 0 is always the right arm and 1 the left, whichever hand is the main one.
        int hand = right ? 0 : 1;
        int kind = prisafen$kind(item);

        if (!PrisafenHands.changed(hand, kind)) {
            return;
        }

        float x = PrisafenHands.pivotX(hand);

        // The point is first shifted by (-x, 0.52, 0.72), then scaled, tilted about Z, and moved
        // back by (x, -0.52, -0.72) plus the offset. This keeps the pivot (x, -0.52, -0.72) fixed
        // under scale and tilt. With zero offset, zero tilt and scale 1, the whole matrix is the
        // identity.
        pose.mulPose(new Matrix4f()
                .translation(x + PrisafenHands.x(hand), -0.52F + PrisafenHands.y(hand), -0.72F + PrisafenHands.z(hand))
                .rotateZ((float) Math.toRadians(PrisafenHands.tilt(hand)))
                .scale(PrisafenHands.size(hand, kind))
                .translate(-x, 0.52F, 0.72F)
        );
    }

    /** Item kind: -1 empty, 0 weapon, 1 tool, 2 block, 3 food or potion, 4 other, 5 shield. */
    private static int prisafen$kind(ItemStack item) {
        if (item.isEmpty()) {
            return -1;
        }

        // The first matching test wins, so order matters. A shield is never reclassed by later
        // tests. An item that is both a weapon and carries a TOOL component counts as a weapon.
        if (item.getItem() instanceof ShieldItem) {
            return 5;
        }

        if (item.is(ItemTags.SWORDS) || item.getItem() instanceof ProjectileWeaponItem || item.getItem() instanceof TridentItem || item.getItem() instanceof MaceItem) {
            return 0;
        }

        if (item.has(DataComponents.TOOL) || item.is(ItemTags.HOES)) {
            return 1;
        }

        // Blocks are tested before food, so an edible or drinkable block item counts as kind 2.
        if (item.getItem() instanceof BlockItem) {
            return 2;
        }

        if (item.has(DataComponents.FOOD) || item.getItem() instanceof PotionItem) {
            return 3;
        }

        return 4;
    }
}
