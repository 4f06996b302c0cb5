// Stand-in for an arm side.
package net.minecraft.world.entity;

public enum HumanoidArm { LEFT, RIGHT }
