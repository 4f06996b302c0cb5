// Stands in for the game's PotionItem (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_1080 extends class_1069 {
}
