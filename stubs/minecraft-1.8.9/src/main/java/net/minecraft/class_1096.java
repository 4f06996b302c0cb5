// Stands in for the game's BlockItem (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_1096 extends class_1069 {
}
