// Stands in for the game's ToolItem (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_1054 extends class_1069 {
}
