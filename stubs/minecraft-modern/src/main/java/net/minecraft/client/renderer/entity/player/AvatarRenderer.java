// Stand-in for the player renderer: each frame it picks the pose of each arm of each player it draws; it submits their name tags as the living entity renderer does.
package net.minecraft.client.renderer.entity.player;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;

public class AvatarRenderer extends LivingEntityRenderer {
    /** The players of the last frame, each with the pose of its right and left arm. */
    public final Map<Avatar, HumanoidModel.ArmPose[]> arms = new LinkedHashMap<>();

    public void extractRenderState(Avatar avatar, float partialTick) {
        arms.put(avatar, new HumanoidModel.ArmPose[] {getArmPose(avatar, HumanoidArm.RIGHT), getArmPose(avatar, HumanoidArm.LEFT)});
    }

    /** The right arm holds the main hand's item: none is EMPTY, a shield being raised BLOCK, any other ITEM. */
    private static HumanoidModel.ArmPose getArmPose(Avatar avatar, HumanoidArm arm) {
        InteractionHand hand = arm == HumanoidArm.RIGHT ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
        ItemStack item = avatar.getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        if (item.isEmpty()) return HumanoidModel.ArmPose.EMPTY;
        return avatar.usedHand == hand && item.getItem() instanceof ShieldItem ? HumanoidModel.ArmPose.BLOCK : HumanoidModel.ArmPose.ITEM;
    }
}
