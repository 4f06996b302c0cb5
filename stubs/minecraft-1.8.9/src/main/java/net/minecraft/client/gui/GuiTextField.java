// Stand-in for the game 1.8.9's GuiTextField: a one-line text box that takes typed characters while focused.
package net.minecraft.client.gui;

public class GuiTextField extends Gui {
    private String text = "";
    private int maxLength = 32;
    private boolean focused;
    private boolean background = true;

    public GuiTextField(int id, FontRenderer font, int x, int y, int width, int height) {
    }

    public String func_146179_b() { return text; }

    public void func_146180_a(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public void func_146203_f(int length) { maxLength = length; }

    public boolean func_146206_l() { return focused; }

    public void func_146195_b(boolean focused) { this.focused = focused; }

    public void func_146185_a(boolean background) { this.background = background; }

    /** Backspace removes the last character and printable characters are added, while focused. */
    public boolean func_146201_a(char typed, int keyCode) {
        if (!focused) return false;
        if (keyCode == 14) {
            if (!text.isEmpty()) text = text.substring(0, text.length() - 1);
            return true;
        }
        if (typed < 32 || typed == 127 || typed == '\u00a7') return false;
        if (text.length() < maxLength) text += typed;
        return true;
    }
}
