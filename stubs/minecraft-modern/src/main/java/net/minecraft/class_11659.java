// Stand-in for the render submit queue (intermediary name).
package net.minecraft;

public class class_11659 {
}
