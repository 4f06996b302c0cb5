// Stands in for the game's ClientWorld (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_478 extends class_1150 {
}
