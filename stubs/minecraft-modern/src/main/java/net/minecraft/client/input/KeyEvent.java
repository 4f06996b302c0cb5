// Stand-in for a key event.
package net.minecraft.client.input;

public record KeyEvent(int key) {
}
