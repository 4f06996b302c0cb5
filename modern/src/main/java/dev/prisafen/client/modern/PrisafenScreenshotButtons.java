/*
 * Intercepts chat lines, and when one reports a saved screenshot, registers the file with
 * PrisafenScreenshots and posts two clickable buttons in its place that run copy and open commands.
 * handle executes such a command and sends its text result back to the chat consumer remembered
 * from the last replaced line, moving to the client thread to do so. That remembered consumer is
 * the only state shared between the wrapping lambda and handle.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.media.PrisafenScreenshots;

import java.io.File;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * Chat buttons for the moment a screenshot is taken.
 *
 * <p>When a screenshot is saved, its chat line is replaced by buttons to copy the screenshot or to
 * open it in the gallery.
 */
public final class PrisafenScreenshotButtons {
    /** The chat that last received a screenshot line; command results are posted there. */
    private static volatile Consumer<Component> chat;

    /**
     * Wraps a chat consumer. Lines reporting a saved screenshot are replaced by the buttons;
     * every other line passes through unchanged.
     */
    public static Consumer<Component> wrap(Consumer<Component> original) {
        // When screenshots are not available, the original consumer is returned and no line is
        // ever replaced.
        if (!PrisafenScreenshots.available()) return original;
        return message -> {
            File file = file(message);
            if (file == null) {
                original.accept(message);
                return;
            }
            // Remembered before the buttons are posted, so the results of their commands reach
            // this same chat.
            chat = original;
            int id = PrisafenScreenshots.register(file);
            original.accept(Component.empty()
                    .append(button("[Copy Screenshot]", ChatFormatting.GREEN, PrisafenScreenshots.copyCommand(id)))
                    .append(" ")
                    .append(button("[Check in Gallery]", ChatFormatting.BLUE, PrisafenScreenshots.openCommand(id))));
        };
    }

    /**
     * Runs a button's command. Result text is posted in gray to the chat that received the
     * screenshot line, on the client thread.
     */
    public static boolean handle(String command) {
        return PrisafenScreenshots.handle(command, text -> {
            // Read once, so a later wrap cannot change the target between the null check and the
            // call; nothing is posted if no screenshot line has been seen.
            Consumer<Component> target = chat;
            if (target != null) {
                // Posting goes through execute, so the chat is updated on the client thread
                // whichever thread runs the callback.
                Minecraft.getInstance().execute(() -> target.accept(Component.literal(text).withStyle(ChatFormatting.GRAY)));
            }
        });
    }

    private static Component button(String label, ChatFormatting color, String command) {
        return Component.literal(label).withStyle(style -> style
                .withColor(color)
                .withClickEvent(new ClickEvent.RunCommand(command)));
    }

    /** The saved screenshot a game chat line reports, or null when there is none. */
    private static File file(Component message) {
        // Only lines built from the screenshot.success translation key qualify. The file comes
        // from the first argument whose click event opens a file, and arguments of other types are
        // ignored.
        if (!(message.getContents() instanceof TranslatableContents contents)
                || !"screenshot.success".equals(contents.getKey())) {
            return null;
        }
        for (Object argument : contents.getArgs()) {
            if (argument instanceof Component component
                    && component.getStyle().getClickEvent() instanceof ClickEvent.OpenFile open) {
                return open.file();
            }
        }
        return null;
    }

    private PrisafenScreenshotButtons() {
    }
}
