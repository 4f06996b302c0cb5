/*
 * Draws world-space boxes for the 1.8.9 hosts (Forge and Fabric) with immediate-mode GL: the custom
 * block outline in the Outline mod's colours and width, and coloured entity hitboxes. Coordinates
 * are already relative to the camera. Lines and fill keep the depth test, so blocks in front hide
 * them, but write no depth. GL state touched here is saved and restored around each draw.
 */
package dev.prisafen.client.ui;

import dev.prisafen.client.mods.PrisafenOutline;

import org.lwjgl.opengl.GL11;

/** Block outline and hitbox boxes. */
public final class PrisafenOutlineBox {
    /** The block outline: edges in PrisafenOutline.lines() and, when set, a translucent fill. */
    public static void draw(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        begin();
        int fill = PrisafenOutline.fill();
        if (fill != 0) {
            color(fill);
            faces(minX, minY, minZ, maxX, maxY, maxZ);
        }
        color(PrisafenOutline.lines());
        GL11.glLineWidth(PrisafenOutline.width());
        edges(minX, minY, minZ, maxX, maxY, maxZ);
        GL11.glPopAttrib();
    }

    /** The 12 edges of a box in argb, width pixels wide. */
    public static void lines(double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
                             int argb, float width) {
        begin();
        color(argb);
        GL11.glLineWidth(width);
        edges(minX, minY, minZ, maxX, maxY, maxZ);
        GL11.glPopAttrib();
    }

    /** Saves the state changed here; the caller pops it when done. */
    private static void begin() {
        GL11.glPushAttrib(GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT | GL11.GL_CURRENT_BIT
                | GL11.GL_LINE_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_ALPHA_TEST);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glDepthMask(false);
    }

    private static void color(int argb) {
        GL11.glColor4f((argb >> 16 & 255) / 255F, (argb >> 8 & 255) / 255F, (argb & 255) / 255F,
                (argb >>> 24) / 255F);
    }

    private static void edges(double x0, double y0, double z0, double x1, double y1, double z1) {
        GL11.glBegin(GL11.GL_LINES);
        // Bottom and top rectangles, then the four uprights.
        for (double y : new double[]{y0, y1}) {
            line(x0, y, z0, x1, y, z0);
            line(x1, y, z0, x1, y, z1);
            line(x1, y, z1, x0, y, z1);
            line(x0, y, z1, x0, y, z0);
        }
        line(x0, y0, z0, x0, y1, z0);
        line(x1, y0, z0, x1, y1, z0);
        line(x1, y0, z1, x1, y1, z1);
        line(x0, y0, z1, x0, y1, z1);
        GL11.glEnd();
    }

    private static void line(double ax, double ay, double az, double bx, double by, double bz) {
        GL11.glVertex3d(ax, ay, az);
        GL11.glVertex3d(bx, by, bz);
    }

    private static void faces(double x0, double y0, double z0, double x1, double y1, double z1) {
        GL11.glBegin(GL11.GL_QUADS);
        quad(x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1);
        quad(x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0);
        quad(x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0);
        quad(x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1);
        quad(x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0);
        quad(x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1);
        GL11.glEnd();
    }

    private static void quad(double ax, double ay, double az, double bx, double by, double bz,
                             double cx, double cy, double cz, double dx, double dy, double dz) {
        GL11.glVertex3d(ax, ay, az);
        GL11.glVertex3d(bx, by, bz);
        GL11.glVertex3d(cx, cy, cz);
        GL11.glVertex3d(dx, dy, dz);
    }

    private PrisafenOutlineBox() {
    }
}
