// Stand-in for the block item type (intermediary name).
package net.minecraft;

public class class_1747 extends class_1792 {
}
