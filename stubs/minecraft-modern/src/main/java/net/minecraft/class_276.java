// Stand-in for a render target (intermediary name).
package net.minecraft;

public class class_276 {
}
