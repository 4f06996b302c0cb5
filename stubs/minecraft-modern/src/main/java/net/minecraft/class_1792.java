// Stand-in for an item type (intermediary name).
package net.minecraft;

public class class_1792 {
}
