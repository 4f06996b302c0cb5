// Stand-in for a game screen (intermediary name); the readable Screen extends it.
package net.minecraft;

public class class_437 {
}
