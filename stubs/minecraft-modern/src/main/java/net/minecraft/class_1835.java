// Stand-in for the trident item type (intermediary name).
package net.minecraft;

public class class_1835 extends class_1792 {
}
