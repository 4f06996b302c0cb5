/*
 * install swaps this renderer into the client once. After that, its override of func_78440_a wraps
 * the vanilla first-person item drawing in a matrix transform taken from PrisafenHands. The held
 * item is sorted into a kind, and PrisafenHands decides per hand and kind whether anything changed
 * and supplies the pivot, offsets, tilt and size.
 */
package dev.prisafen.client;

import dev.prisafen.client.ui.PrisafenHands;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.EntityRenderer;
import net.minecraft.client.renderer.GlStateManager;
import net.minecraft.client.renderer.ItemRenderer;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemBow;
import net.minecraft.item.ItemFood;
import net.minecraft.item.ItemHoe;
import net.minecraft.item.ItemPotion;
import net.minecraft.item.ItemShears;
import net.minecraft.item.ItemStack;
import net.minecraft.item.ItemSword;
import net.minecraft.item.ItemTool;
import net.minecraftforge.fml.relauncher.ReflectionHelper;

/**
 * Item renderer that moves, tilts and scales the first-person held item by the
 * configured hand settings before the vanilla rendering runs.
 */
public final class PrisafenHandRenderer extends ItemRenderer {
    /**
     * Set on the first call that finds the entity renderer ready, so install never retries after
     * that, even when it gave up.
     */
    private static boolean installed;

    private PrisafenHandRenderer(final Minecraft game) { super(game); }

    public static void install() {
        final Minecraft game = Minecraft.func_71410_x();
        // Before the entity renderer exists, nothing is recorded, so a later call can still
        // install.
        if (installed || game.field_71460_t == null) return;
        installed = true;
        // Only replace the vanilla renderer.
        if (game.field_71460_t.field_78516_c.getClass() != ItemRenderer.class)
            return;
        try {
            final ItemRenderer renderer = new PrisafenHandRenderer(game);
            ReflectionHelper.setPrivateValue(EntityRenderer.class, game.field_71460_t, renderer,
                    "itemRenderer", "field_78516_c");
            ReflectionHelper.setPrivateValue(Minecraft.class, game, renderer,
                    "itemRenderer", "field_175620_Y");
        } catch (final RuntimeException error) {
            System.out.println("[PRISAFEN] hand position is unavailable: " + error);
        }
    }

    /** Which class the held item belongs to, or -1 for empty hands. */
    private static int kind() {
        final ItemStack held = Minecraft.func_71410_x().field_71439_g == null ? null
                : Minecraft.func_71410_x().field_71439_g.func_70694_bm();
        if (held == null) return -1;
        final Item item = held.func_77973_b();
        // Checked in this order; anything else held is kind 4.
        if (item instanceof ItemSword || item instanceof ItemBow) return 0;
        if (item instanceof ItemTool || item instanceof ItemHoe || item instanceof ItemShears) return 1;
        if (item instanceof ItemBlock) return 2;
        if (item instanceof ItemFood || item instanceof ItemPotion) return 3;
        return 4;
    }

    @Override
    public void func_78440_a(final float partialTicks) {
        // Always hand 0.
        final int hand = 0;
        final int kind = kind();
        // When the settings are unchanged, the extra matrix push is skipped.
        if (!PrisafenHands.changed(hand, kind)) { super.func_78440_a(partialTicks); return; }
        final float x = PrisafenHands.pivotX(hand);
        final float size = PrisafenHands.size(hand, kind);
        GlStateManager.func_179094_E();
        // Moves to the pivot (x, -0.52, -0.72) plus the offsets, tilts about z and scales there,
        // then moves back by the pivot. Tilt and size therefore act around the pivot, and zero
        // offsets with no tilt and size 1 leave the item where vanilla puts it.
        GlStateManager.func_179109_b(x + PrisafenHands.x(hand),
                -0.52f + PrisafenHands.y(hand), -0.72f + PrisafenHands.z(hand));
        GlStateManager.func_179114_b(PrisafenHands.tilt(hand), 0, 0, 1);
        GlStateManager.func_179152_a(size, size, size);
        GlStateManager.func_179109_b(-x, 0.52f, 0.72f);
        super.func_78440_a(partialTicks);
        // Pops the matrix pushed above so later rendering is unaffected.
        GlStateManager.func_179121_F();
    }
}
