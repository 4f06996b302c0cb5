/*
 * Implements the HUD canvas by passing each drawing request to the game's rendering helpers: begin
 * and end bracket a block of drawing with a position and scale, and rect, text, picture, head and
 * item draw inside that block. Text width and head drawing look up game state on every call, so
 * nothing is cached here.
 */
package dev.prisafen.client.fabric;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenMap;
import dev.prisafen.client.ui.PrisafenPictures;

import net.minecraft.class_1071;
import net.minecraft.class_1600;
import net.minecraft.class_1845;
import net.minecraft.class_2346;
import net.minecraft.class_2403;
import net.minecraft.class_328;
import net.minecraft.class_372;

/**
 * Renders the HUD canvas through the legacy GL state manager and the vanilla GUI
 * drawing helpers, using the matrix stack for the active position and scale.
 */
public final class PrisafenFabricCanvas implements PrisafenHud.Canvas {

    /**
     * Single shared instance; the class keeps no state of its own.
     */
    public static final PrisafenFabricCanvas INSTANCE = new PrisafenFabricCanvas();

    @Override
    public void begin(float translateX, float translateY, float uniformScale) {
        // Must be matched by one end, whose method_9792 pairs with this method_9791; uniformScale
        // is passed for the first two scale arguments and 1 for the third.
        class_2403.method_9791();
        class_2403.method_9816(translateX, translateY, 0.0f);
        class_2403.method_9800(uniformScale, uniformScale, 1.0f);
    }

    @Override
    public void end() {
        class_2403.method_9792();
        // Reset the colour tint so later drawing is unaffected.
        class_2403.method_9825(1.0f, 1.0f, 1.0f, 1.0f);
    }

    @Override
    public void rect(int left, int top, int right, int bottom, int color) {
        class_372.method_988(left, top, right, bottom, color);
    }

    @Override
    public void text(String value, int x, int y, int color, boolean shadow) {
        class_1600.method_2965().field_3814.method_9417(value, x, y, color, shadow);
    }

    @Override
    public int textWidth(String value) {
        return class_1600.method_2965().field_3814.method_954(value);
    }

    @Override
    public void picture(PrisafenMap.Picture picture, float x, float y, float width,
                        float height, float alpha) {
        PrisafenPictures.draw(picture, x, y, width, height, alpha);
    }

    @Override
    public boolean head(String name, int x, int y, int size) {
        // Returns false and draws nothing when method_2960() is null or has no entry for the name,
        // so callers can tell whether a head was drawn.
        class_1845 connection = class_1600.method_2965().method_2960();
        class_2346 info = connection == null ? null : connection.method_9654(name);
        if (info == null) {
            return false;
        }
        class_1600.method_2965().method_5570().method_5847(info.method_9688());
        class_2403.method_9825(1.0f, 1.0f, 1.0f, 1.0f);
        class_2403.method_9843();
        // The two calls differ only in the third argument, 8 or 40, and share position and size,
        // so the second is drawn over the first.
        class_372.method_6675(x, y, 8.0f, 8.0f, 8, 8, size, size, 64.0f, 64.0f);
        class_372.method_6675(x, y, 40.0f, 8.0f, 8, 8, size, size, 64.0f, 64.0f);
        return true;
    }

    @Override
    public void item(int slot, int x, int y) {
        // slot must be a valid index into PrisafenFabricGame.STACKS; a null stack draws nothing.
        class_1071 stack = PrisafenFabricGame.STACKS[slot];
        if (stack == null) {
            return;
        }
        class_2403.method_9788();
        class_328.method_847();
        class_1600.method_2965().method_9391().method_10249(stack, x, y);
        class_1600.method_2965().method_9391().method_10228(
                class_1600.method_2965().field_3814, stack, x, y, "");
        // Closes the two opening calls in reverse order, before the trailing state calls.
        class_328.method_843();
        class_2403.method_9789();
        class_2403.method_9832();
        class_2403.method_9838();
        class_2403.method_9843();
    }
}
