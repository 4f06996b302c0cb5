// Stands in for the game's BowItem (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_1033 extends class_1069 {
}
