/*
 * Provides an in-game editor for a 64 by 64 skin image: the draw method paints the canvas, palette
 * and status line, mouse clicks either paint one canvas pixel or pick a palette colour, and
 * buttons import, upload, export or switch the model variant. The draw and click methods compute
 * the same left and top from the screen size, so layout changes must be made in both. All actions
 * read or replace the single skin image and report results or error messages through the status
 * text.
 */
package dev.prisafen.client;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;

public final class PrisafenSkinEditorScreen extends GuiScreen {
    /**
     * Each skin pixel is drawn as a SCALE by SCALE square, so the canvas covers 256 by 256 screen
     * pixels from its top left corner.
     */
    private static final int SIZE = 64;
    private static final int SCALE = 4;
    private static final int[] COLORS = {
            0xFF17191D, 0xFFFFFFFF, 0xFF0875F5, 0xFF39C879,
            0xFFFFC857, 0xFFEF5360, 0xFF9B74FF, 0xFF6D7785
    };

    private final GuiScreen parent;
    /**
     * Starts fully transparent; painting writes into this image, while an import replaces it with
     * a new one.
     */
    private BufferedImage skin = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
    private int selectedColor = COLORS[2];
    private String variant = "classic";
    private String status = "Import a skin PNG or paint on the transparent canvas.";

    public PrisafenSkinEditorScreen(GuiScreen parent) {
        this.parent = parent;
    }

    @Override
    public void func_73866_w_() {
        field_146292_n.clear();
        // The button column starts 19 pixels right of the canvas, whose right edge is at width / 2
        // - 180 + 256 = width / 2 + 76.
        int x = field_146294_l / 2 + 95;
        int y = field_146295_m / 2 - 100;
        field_146292_n.add(new GuiButton(0, x, y, 150, 20, "Import PNG"));
        field_146292_n.add(new GuiButton(1, x, y + 28, 150, 20, "Apply to account"));
        field_146292_n.add(new GuiButton(2, x, y + 56, 150, 20, "Export PNG"));
        field_146292_n.add(new GuiButton(3, x, y + 84, 150, 20, "Model: Classic"));
        field_146292_n.add(new GuiButton(4, field_146294_l / 2 - 100, field_146295_m - 34, 200, 20, "Back"));
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        int left = field_146294_l / 2 - 180;
        int top = field_146295_m / 2 - 130;
        func_73731_b(field_146289_q, "PRISAFEN Skin Editor", left, top - 24, 0xFFFFFFFF);

        // For example, px = 9 and py = 3 give 1 + 0 = 1, an odd tile, so a transparent pixel there
        // shows the darker colour 0xFF282C32.
        for (int py = 0; py < SIZE; py++) {
            for (int px = 0; px < SIZE; px++) {
                int color = skin.getRGB(px, py);
                // Transparent pixels are shown as an 8x8 checkerboard
                if (color >>> 24 == 0) {
                    color = ((px / 8 + py / 8) & 1) == 0 ? 0xFF34383F : 0xFF282C32;
                }
                func_73734_a(left + px * SCALE, top + py * SCALE,
                        left + (px + 1) * SCALE, top + (py + 1) * SCALE, color);
            }
        }

        int paletteX = left;
        // Swatches sit 8 pixels below the canvas, each 20 pixels wide and placed every 24 pixels.
        int paletteY = top + SIZE * SCALE + 8;
        for (int index = 0; index < COLORS.length; index++) {
            int x = paletteX + index * 24;
            func_73734_a(x, paletteY, x + 20, paletteY + 20, COLORS[index]);
            if (COLORS[index] == selectedColor) {
                // The selected swatch gets a white bar two pixels high, running one pixel past
                // each side along its top edge.
                func_73734_a(x - 1, paletteY - 1, x + 21, paletteY + 1, 0xFFFFFFFF);
            }
        }
        func_73731_b(field_146289_q, status, left, paletteY + 28, 0xFFCFD4DC);
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        super.func_73864_a(mouseX, mouseY, mouseButton);
        if (mouseButton != 0) return;
        // Must match the layout in the draw method; for example, with width 480, left is 60 and
        // mouseX 100 maps to pixel column (100 - 60) / 4 = 10.
        int left = field_146294_l / 2 - 180;
        int top = field_146295_m / 2 - 130;
        int pixelX = Math.floorDiv(mouseX - left, SCALE);
        int pixelY = Math.floorDiv(mouseY - top, SCALE);
        // A hit on the canvas returns here, so one click never both paints and changes the colour.
        if (pixelX >= 0 && pixelX < SIZE && pixelY >= 0 && pixelY < SIZE) {
            skin.setRGB(pixelX, pixelY, selectedColor);
            return;
        }

        // The index comes from the same 24-pixel spacing used when drawing, so mouseX = left + 50
        // gives index 2, the third colour.
        int paletteIndex = Math.floorDiv(mouseX - left, 24);
        int paletteY = top + SIZE * SCALE + 8;
        if (mouseY >= paletteY && mouseY < paletteY + 20
                && paletteIndex >= 0 && paletteIndex < COLORS.length) {
            selectedColor = COLORS[paletteIndex];
        }
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 0) importPng();
        else if (button.field_146127_k == 1) applySkin();
        else if (button.field_146127_k == 2) exportPng();
        else if (button.field_146127_k == 3) {
            // Flips between the two variants and relabels the button so its text always matches
            // the value later sent by applySkin.
            variant = "classic".equals(variant) ? "slim" : "classic";
            button.field_146126_j = "Model: " + ("classic".equals(variant) ? "Classic" : "Slim");
        } else if (button.field_146127_k == 4) field_146297_k.func_147108_a(parent);
    }

    private void importPng() {
        JFileChooser chooser = new JFileChooser(field_146297_k.field_71412_D);
        chooser.setFileFilter(new FileNameExtensionFilter("Minecraft skin PNG", "png"));
        // The dialog blocks until it is closed, and cancelling leaves the skin and status
        // unchanged.
        if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return;
        try {
            BufferedImage image = ImageIO.read(chooser.getSelectedFile());
            // Only images 64 wide and 64 or 32 high are accepted; anything else throws, and the
            // catch below shows the message.
            if (image == null || image.getWidth() != SIZE
                    || (image.getHeight() != SIZE && image.getHeight() != SIZE / 2)) {
                throw new IOException("Skin must be a 64 by 64 or 64 by 32 PNG.");
            }
            // Redrawing into a new ARGB image gives every import the same pixel type; a 64 by 32
            // image fills only the top half and leaves the lower rows transparent.
            BufferedImage converted = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
            Graphics graphics = converted.getGraphics();
            try {
                graphics.drawImage(image, 0, 0, null);
            } finally {
                graphics.dispose();
            }
            skin = converted;
            status = "Loaded " + chooser.getSelectedFile().getName();
        } catch (Exception error) {
            status = error.getMessage();
        }
    }

    private void applySkin() {
        try {
            // Sends the current image with the chosen variant, "classic" or "slim".
            PrisafenBridge.uploadSkin(skin, variant);
            status = "Skin saved and applied through your Minecraft account.";
        } catch (Exception error) {
            status = error.getMessage();
        }
    }

    private void exportPng() {
        JFileChooser chooser = new JFileChooser(field_146297_k.field_71412_D);
        chooser.setSelectedFile(new File("prisafen-skin.png"));
        chooser.setFileFilter(new FileNameExtensionFilter("PNG image", "png"));
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) return;
        File file = chooser.getSelectedFile();
        // The extension test ignores case, so "skin.PNG" is kept as typed, while "skin" becomes
        // "skin.png".
        if (!file.getName().toLowerCase().endsWith(".png")) {
            file = new File(file.getParentFile(), file.getName() + ".png");
        }
        try {
            ImageIO.write(skin, "png", file);
            status = "Exported " + file.getName();
        } catch (IOException error) {
            status = error.getMessage();
        }
    }
}
