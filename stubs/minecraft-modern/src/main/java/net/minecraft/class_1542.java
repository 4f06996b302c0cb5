// Stand-in for a dropped item entity (intermediary name).
package net.minecraft;

public class class_1542 extends class_1297 {
}
