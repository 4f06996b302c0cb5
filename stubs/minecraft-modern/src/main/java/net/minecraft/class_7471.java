// Stand-in for a signed player chat message (intermediary name); nothing reads it.
package net.minecraft;

public class class_7471 {
}
