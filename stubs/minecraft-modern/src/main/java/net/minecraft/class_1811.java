// Stand-in for the ranged weapon item type (intermediary name).
package net.minecraft;

public class class_1811 extends class_1792 {
}
