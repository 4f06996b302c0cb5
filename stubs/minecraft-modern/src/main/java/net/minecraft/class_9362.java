// Stand-in for the mace item type (intermediary name).
package net.minecraft;

public class class_9362 extends class_1792 {
}
