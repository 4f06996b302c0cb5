// Stand-in for the shield item type (intermediary name).
package net.minecraft;

public class class_1819 extends class_1792 {
}
