// Stand-in for the humanoid model: the poses its arms can take.
package net.minecraft.client.model;

public class HumanoidModel {
    public enum ArmPose { EMPTY, ITEM, BLOCK }
}
