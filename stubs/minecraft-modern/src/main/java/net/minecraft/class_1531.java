// Stand-in for an armor stand (intermediary name).
package net.minecraft;

public class class_1531 extends class_1309 {
}
