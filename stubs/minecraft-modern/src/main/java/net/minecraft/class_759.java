// Stand-in for the held-item renderer (intermediary name).
package net.minecraft;

public class class_759 {
}
