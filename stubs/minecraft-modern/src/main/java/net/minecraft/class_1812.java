// Stand-in for the potion item type (intermediary name).
package net.minecraft;

public class class_1812 extends class_1792 {
}
