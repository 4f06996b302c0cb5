// Stand-in for a registry key (intermediary name).
package net.minecraft;

public class class_5321<T> {
}
