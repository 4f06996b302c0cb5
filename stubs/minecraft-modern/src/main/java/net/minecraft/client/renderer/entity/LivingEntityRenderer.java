// Stand-in for the living entity renderer: only the name tag of a player it draws.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class LivingEntityRenderer {
    /** The game shows no name tag on the camera's own entity, nor on an invisible one. */
    public boolean shouldShowName(LivingEntity entity) {
        return entity != Minecraft.getInstance().getCameraEntity() && !entity.isInvisible();
    }

    public void submit(LivingEntity entity, SubmitNodeCollector output) {
        if (entity instanceof Player player && shouldShowName(entity)) output.submitNameTag(Component.literal(player.getGameProfile().name()));
    }
}
