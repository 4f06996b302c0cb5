/*
 * Wraps a chat message consumer so that a screenshot-saved message is replaced by two clickable
 * buttons, whose commands copy or open the screenshot after its file is registered with
 * PrisafenScreenshots. handle runs those commands and posts any feedback text, in gray, to the
 * consumer most recently used for a screenshot message.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.media.PrisafenScreenshots;

import java.io.File;
import java.util.function.Consumer;

import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_310;

public final class PrisafenScreenshotButtons {
    /**
     * Volatile, so a consumer stored by the wrapper is visible to handle's callback on whatever
     * thread it runs; it stays null until the first screenshot message.
     */
    private static volatile Consumer<class_2561> chat;

    public static Consumer<class_2561> wrap(Consumer<class_2561> original) {
        // When PrisafenScreenshots is not available, the consumer is returned unchanged.
        if (!PrisafenScreenshots.available()) return original;
        return message -> {
            File file = file(message);
            if (file == null) {
                original.accept(message);
                return;
            }
            chat = original;
            int id = PrisafenScreenshots.register(file);
            // Only the button line is passed on, so the original message itself is not shown.
            original.accept(class_2561.method_43473()
                    .method_10852(button("[Copy Screenshot]", class_124.field_1060, PrisafenScreenshots.copyCommand(id)))
                    .method_27693(" ")
                    .method_10852(button("[Check in Gallery]", class_124.field_1078, PrisafenScreenshots.openCommand(id))));
        };
    }

    public static boolean handle(String command) {
        return PrisafenScreenshots.handle(command, text -> {
            Consumer<class_2561> target = chat;
            // Feedback is dropped if no screenshot message has been seen yet; otherwise delivery
            // is queued through class_310.method_1551().execute.
            if (target != null) class_310.method_1551().execute(() -> target.accept(class_2561.method_43470(text).method_27692(class_124.field_1080)));
        });
    }

    private static class_2561 button(String label, class_124 color, String command) {
        return class_2561.method_43470(label).method_27694(style -> style.method_10977(color)
                .method_10958(new class_2558(class_2558.class_2559.field_11750, command)));
    }

    private static File file(class_2561 message) {
        // Only a class_2588 with the key screenshot.success qualifies. The file is the value of
        // the first text-component argument whose click event has action field_11746, and
        // arguments that are not components are skipped.
        if (!(message.method_10851() instanceof class_2588 contents)
                || !"screenshot.success".equals(contents.method_11022())) return null;
        for (Object argument : contents.method_11023()) {
            if (argument instanceof class_2561 component) {
                class_2558 event = component.method_10866().method_10970();
                if (event != null && event.method_10845() == class_2558.class_2559.field_11746)
                    return new File(event.method_10844());
            }
        }
        return null;
    }

    private PrisafenScreenshotButtons() {}
}
