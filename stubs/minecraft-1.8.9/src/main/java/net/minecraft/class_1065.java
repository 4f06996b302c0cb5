// Stands in for the game's FoodItem (1.8.9, Fabric intermediary name).
package net.minecraft;

public class class_1065 extends class_1069 {
}
