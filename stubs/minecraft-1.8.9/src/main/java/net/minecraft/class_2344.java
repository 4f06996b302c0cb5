// Stands in for the game's PlayerEntityModel (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_2344 extends class_440 {
}
