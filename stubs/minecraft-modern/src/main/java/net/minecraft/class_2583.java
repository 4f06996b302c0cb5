// Stand-in for a text style (intermediary name).
package net.minecraft;

public class class_2583 {
}
