// Stand-in for the game 1.8.9's RenderItem: draws an item icon (a plain square here) and its count.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.item.ItemStack;

public class RenderItem {
    public void func_180450_b(ItemStack stack, int x, int y) {
        if (stack != null) Gui.func_73734_a(x + 2, y + 2, x + 14, y + 14, 0xFF8B6B3A);
    }

    public void func_180453_a(FontRenderer font, ItemStack stack, int x, int y, String text) {
        if (stack != null && stack.field_77994_a != 1) font.func_175065_a(String.valueOf(stack.field_77994_a), x + 11, y + 9, 0xFFFFFFFF, true);
    }
}
