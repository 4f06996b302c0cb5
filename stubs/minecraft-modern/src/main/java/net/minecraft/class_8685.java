// Stand-in for a player skin (intermediary name).
package net.minecraft;

public class class_8685 {
}
