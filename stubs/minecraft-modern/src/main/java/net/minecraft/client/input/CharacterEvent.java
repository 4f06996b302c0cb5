// Stand-in for a typed-character event.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {
}
