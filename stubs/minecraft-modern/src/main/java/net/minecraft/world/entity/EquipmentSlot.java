// Stand-in for the equipment slots.
package net.minecraft.world.entity;

public enum EquipmentSlot { HEAD, CHEST, LEGS, FEET, MAINHAND, OFFHAND }
