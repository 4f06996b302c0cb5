// Stands in for the game's Item (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_1069 {
    public int maxDamage;
}
