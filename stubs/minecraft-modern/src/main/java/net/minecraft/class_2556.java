// Stand-in for the chat message type (intermediary name) and its bound parameters; nothing reads them.
package net.minecraft;

public class class_2556 {
    public static class class_7602 {
    }
}
