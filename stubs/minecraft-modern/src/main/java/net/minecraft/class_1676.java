// Stand-in for a projectile (intermediary name).
package net.minecraft;

public class class_1676 extends class_1297 {
}
