// Stand-in for a player's render state.
package net.minecraft.client.renderer.state.level;

import net.minecraft.world.entity.HumanoidArm;

public class PlayerRenderState {
    public final Avatar avatarRenderState = new Avatar();

    public static class Avatar {
        public HumanoidArm mainArm = HumanoidArm.RIGHT;
    }
}
