// Stand-in for the GUI draw helper (readable name); it is also its intermediary twin class_332.
package net.minecraft.client.gui;

import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Color;

import net.minecraft.class_332;
import net.minecraft.client.model.Model;
import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor extends class_332 {
    public GuiGraphicsExtractor(int width, int height, float scale) { super(width, height, scale); }

    public int guiWidth() { return method_51421(); }

    public Matrix3x2fStack pose() { return method_51448(); }

    public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) {
        Graphics2D g = at();
        g.setPaint(new GradientPaint(0, y0, new Color(top, true), 0, y1, new Color(bottom, true)));
        g.fillRect(x0, y0, x1 - x0, y1 - y0);
    }

    /**
     * Draws nothing in this stub, unlike the game, which renders the model with the texture.
     */
    public void skin(Model.Simple model, Identifier texture, float scale, float pitch, float yaw, float offset, int left, int top, int right, int bottom) { }
}
