// Stand-in for a chat click action.
package net.minecraft.network.chat;

import java.io.File;

public interface ClickEvent {
    record RunCommand(String command) implements ClickEvent {
    }

    record OpenFile(File file) implements ClickEvent {
    }
}
