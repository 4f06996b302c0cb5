// Stands in for the game's ShearsItem (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_1089 extends class_1069 {
}
