// Stand-in for the local player (intermediary name).
package net.minecraft;

public class class_746 extends class_742 {
}
