// Stand-in for the first-person hand renderer: each arm with its item at its place in front of the camera.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public class FirstPersonHandsAndItemsRenderer {
    public void submitArmWithItem(PlayerRenderState player, FirstPersonHandsAndItemsRenderState state, float partialTicks, float xRot,
                                  InteractionHand side, float attack, ItemStack item, float armHeight, PoseStack pose,
                                  SubmitNodeCollector output, int light) {
        boolean right = player.avatarRenderState.mainArm == HumanoidArm.RIGHT == (side == InteractionHand.MAIN_HAND);
        pose.pushPose();
        // Only the item goes out here, swing and light unused; the game draws the arm too and
        // animates both.
        pose.translate(right ? 0.56F : -0.56F, -0.52F - armHeight * 0.6F, -0.72F);
        output.submitItem(item, right ? "right hand" : "left hand", pose.last());
        pose.popPose();
    }
}
