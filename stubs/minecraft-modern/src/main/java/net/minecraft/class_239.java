// Stand-in for a hit result (intermediary name).
package net.minecraft;

public class class_239 {
}
