/*
 * Adapts PrisafenHud's drawing calls to the game's drawing context through one shared instance.
 * Before each use, of() rebinds that instance to a context and the current font, so a canvas
 * obtained earlier draws into whatever context was bound last.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenMap;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_7532;

public final class PrisafenCanvas implements PrisafenHud.Canvas {
    private static final PrisafenCanvas INSTANCE = new PrisafenCanvas();
    private class_332 graphics;
    private class_327 font;

    public static PrisafenCanvas of(class_332 graphics) { INSTANCE.graphics = graphics; INSTANCE.font = class_310.method_1551().field_1772; return INSTANCE; }

/**
 * Pushes a transform that end() pops, so every begin needs exactly one matching end. Translation
 * is applied before scale, so x and y are in unscaled units.
 */
public void begin(float x, float y, float scale) { graphics.method_51448().pushMatrix(); graphics.method_51448().translate(x, y); graphics.method_51448().scale(scale, scale); }
    public void end() { graphics.method_51448().popMatrix(); }
public void rect(int left, int top, int right, int bottom, int color) { graphics.method_25294(left, top, right, bottom, color); }
public void text(String text, int x, int y, int color, boolean shadow) { graphics.method_51433(font, text, x, y, color, shadow); }
public int textWidth(String text) { return font.method_1727(text); }

    /**
     * Swaps in an PrisafenSurface the first time a picture is drawn. Pixels are uploaded only while
     * dirty is set, and clearing the flag stops unchanged pictures from being re-uploaded.
     */
    public void picture(PrisafenMap.Picture picture, float x, float y, float width, float height, float alpha) {
        if (!(picture.texture instanceof PrisafenSurface)) picture.texture = new PrisafenSurface("map_" + picture.name, picture.smooth);
        PrisafenSurface surface = (PrisafenSurface) picture.texture;
        if (picture.dirty) { picture.dirty = false; surface.pixels(picture.argb, picture.width, picture.height); }
        surface.draw(graphics, x, y, width, height, alpha);
    }

/**
 * Returns false when there is no connection or the name is not in the player list, so the caller
 * can tell that nothing was drawn.
 */
public boolean head(String player, int x, int y, int size) {
        class_634 connection = class_310.method_1551().method_1562();
        class_640 info = connection == null ? null : connection.method_2874(player);
        if (info == null) return false;
        class_7532.method_52722(graphics, info.method_52810(), x, y, size);
        return true;
    }
    /**
     * Null or empty stacks draw nothing; otherwise the item is drawn, then its overlay with an
     * empty label.
     */
    public void item(int slot, int x, int y) {
        class_1799 stack = PrisafenGame.STACKS[slot];
        if (stack == null || stack.method_7960()) return;
        graphics.method_51427(stack, x, y);
        graphics.method_51432(font, stack, x, y, "");
    }
}
