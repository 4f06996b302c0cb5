// Stands in for the game's HoeItem (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_1068 extends class_1069 {
}
