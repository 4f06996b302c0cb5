// Stands in for the game's SwordItem (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_1101 extends class_1069 {
}
