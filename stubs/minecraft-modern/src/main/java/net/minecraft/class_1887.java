// Stand-in for an enchantment (intermediary name).
package net.minecraft;

public class class_1887 {
}
