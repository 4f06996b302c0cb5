/*
 * Implements PrisafenHud.Game on top of the Minecraft client. It opens the mod's screens, passes
 * map requests to PrisafenMapReader, reads and sets client options, presses movement keys and plays
 * sounds. fill is the main path: on each call it copies player state into an PrisafenHud.Data.
 * Cheap values refresh on every call, while ping, server, effects and inventory counts refresh
 * only on every fourth. fill reads the local player without a null check, so it must only be
 * called while a player exists. The saved gamma, the call counter and the camera flag live in the
 * instance, so a new instance starts them over.
 */
package dev.prisafen.client;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenLegacyKeys;
import dev.prisafen.client.mods.PrisafenMap;
import dev.prisafen.client.mods.PrisafenMods;

import java.io.InputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.client.resources.I18n;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.init.Items;
import net.minecraft.item.ItemStack;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;

public final class PrisafenGame implements PrisafenHud.Game {
    @Override public void openMenu() { Minecraft.func_71410_x().func_147108_a(new PrisafenMenuScreen()); }

    @Override public void openMap() { Minecraft.func_71410_x().func_147108_a(new PrisafenMapScreen()); }
    @Override public InputStream mapTexture(final String pack) throws Exception { return PrisafenMapReader.texture(pack); }
    @Override public PrisafenMap.Blocks mapChunk(final int x, final int z) { return PrisafenMapReader.chunk(x, z); }
    @Override public void mapScene(final PrisafenMap.Scene scene) { PrisafenMapReader.scene(scene); }
    @Override public String clipboard() { return GuiScreen.func_146277_j(); }
    @Override public void clipboard(final String text) { GuiScreen.func_146275_d(text); }
    @Override public void closeMenu() { Minecraft.func_71410_x().func_147108_a(null); }

    /**
     * Stacks for the slots fill writes: 0 to 3 are the armour pieces and 4 is the held item. They
     * are updated only while the armor mod is on.
     */
    static final ItemStack[] STACKS = new ItemStack[7];

    /**
     * Gamma to restore when fullbright turns off. It stays 1 until fullbright first raises the
     * gamma.
     */
    private float savedGamma = 1;
    /**
     * Turns the key name into a legacy code, then reports whether that key is down.
     */
    @Override public boolean keyDown(final String key) { return PrisafenLegacyKeys.down(PrisafenLegacyKeys.code(key)); }
    @Override public float yaw() { final EntityPlayerSP player = Minecraft.func_71410_x().field_71439_g; return player == null ? 0 : player.field_70177_z; }
    /**
     * Counts fill calls. The slow part runs when the value before the increment is 0, 4, 8 and so
     * on.
     */
    private int timer;

    /**
     * True only while fightCam itself has switched the view from first person to third person.
     */
    private boolean cameraChanged;

    /**
     * Switches to third person when sword is true in first person. On false it switches back only
     * if this method made the switch and the view is still mode 1. If the user changed to another
     * mode in between, that mode is kept.
     */
    @Override public void fightCam(final boolean sword) {
        final Minecraft game = Minecraft.func_71410_x();
        if (sword && game.field_71474_y.field_74320_O == 0) {
            game.field_71474_y.field_74320_O = 1;
            cameraChanged = true;
        } else if (!sword && cameraChanged) {
            if (game.field_71474_y.field_74320_O == 1) game.field_71474_y.field_74320_O = 0;
            cameraChanged = false;
        }
    }

    @Override public boolean firstPerson() { return Minecraft.func_71410_x().field_71474_y.field_74320_O == 0; }
    /**
     * The current GUI scale factor, taken from a fresh ScaledResolution.
     */
    @Override public double guiScale() { return new ScaledResolution(Minecraft.func_71410_x()).func_78325_e(); }
    @Override public String keyLabel(final String key) { return PrisafenClientMod.keyName(key); }

    @Override public void fill(final PrisafenHud.Data data) {
        final Minecraft game = Minecraft.func_71410_x();
        final EntityPlayerSP player = game.field_71439_g;
        data.fps = Minecraft.func_175610_ah();
        data.x = player.field_70165_t; data.y = player.field_70163_u; data.z = player.field_70161_v; data.yaw = player.field_70177_z;
        // Server address in multiplayer, world folder name in singleplayer.
        data.world = game.func_147104_D() != null && !game.func_71356_B() ? game.func_147104_D().field_78845_b
                : game.func_71401_C() != null ? game.func_71401_C().func_71270_I() : "";
        data.dimension = player.field_71093_bK == 0 ? "minecraft:overworld" : player.field_71093_bK == -1 ? "minecraft:the_nether" : player.field_71093_bK == 1 ? "minecraft:the_end" : "dimension " + player.field_71093_bK;
        data.hurtTime = player.field_70737_aN;
        data.inScreen = game.field_71462_r != null;
        data.forward = game.field_71474_y.field_74351_w.func_151470_d(); data.left = game.field_71474_y.field_74370_x.func_151470_d();
        data.back = game.field_71474_y.field_74368_y.func_151470_d(); data.right = game.field_71474_y.field_74366_z.func_151470_d();
        data.jump = game.field_71474_y.field_74314_A.func_151470_d(); data.attack = game.field_71474_y.field_74312_F.func_151470_d(); data.use = game.field_71474_y.field_74313_G.func_151470_d();
        if (PrisafenMods.ARMOR.enabled) for (int slot = 0; slot < 5; slot++) {
            // Slot 0 reads armour index 3 and slot 3 reads index 0, so the HUD lists the pieces in
            // the reverse of the inventory order. Slot 4 is the held item.
            final ItemStack piece = STACKS[slot] = slot == 4 ? player.func_70694_bm() : player.field_71071_by.field_70460_b[3 - slot];
            data.item[slot] = piece != null;
            // Durability is the maximum minus the damage, for example 240 - 40 = 200. Items
            // without durability get a maximum of 0. For an empty slot only item[slot] is cleared;
            // the other arrays keep their last values.
            if (piece != null) { data.count[slot] = piece.field_77994_a; data.maxDurability[slot] = piece.func_77984_f() ? piece.func_77958_k() : 0; data.durability[slot] = piece.func_77958_k() - piece.func_77952_i(); }
        }
        data.pitch = player.field_70125_A;
        // Health includes absorption.
        data.health = player.func_110143_aJ() + player.func_110139_bj();
        data.food = player.func_71024_bL().func_75116_a();
        data.saturation = player.func_71024_bL().func_75115_e();
        data.motionY = player.field_70181_x;
        data.onGround = player.field_70122_E;
        data.aimLiving = game.field_147125_j instanceof EntityLivingBase;
        // Name of the player under the crosshair.
        data.aimName = game.field_147125_j instanceof EntityPlayer ? ((EntityPlayer) game.field_147125_j).func_146103_bH().getName() : "";
        // Fullbright raises the gamma and restores the saved value once turned off.
        if (PrisafenMods.FULLBRIGHT.enabled) { if (game.field_71474_y.field_74333_Y < 10) { savedGamma = game.field_71474_y.field_74333_Y; game.field_71474_y.field_74333_Y = 100; } } else if (game.field_71474_y.field_74333_Y >= 10) game.field_71474_y.field_74333_Y = savedGamma;
        // Three calls in four stop here.
        if (timer++ % 4 != 0) return;
        // The local player's own tab-list entry. It is null when there is no connection or no
        // entry.
        final NetworkPlayerInfo me = game.func_147114_u() == null ? null : game.func_147114_u().func_175102_a(player.func_110124_au());
        // No ping in singleplayer.
        data.ping = me == null || game.func_71356_B() ? -1 : me.func_178853_c();

        data.server = game.func_147104_D() == null ? "" : game.func_147104_D().field_78845_b;
        // The lists are cleared even when the effects mod is off, so they end up empty rather than
        // stale.
        data.clearEffects();
        if (PrisafenMods.EFFECTS.enabled) for (final PotionEffect effect : player.func_70651_bq()) {
            // The localised name plus PrisafenHud.level of the amplifier. Ticks and colour go into
            // parallel lists at the same index.
            data.effectNames.add(I18n.func_135052_a(effect.func_76453_d(), new Object[0]) + PrisafenHud.level(effect.func_76458_c()));
            data.effectTicks.add(effect.func_76459_b());
            data.effectColors.add(Potion.field_76425_a[effect.func_76456_a()].func_76401_j());
        }

        // Ender pearls and golden apples in the main inventory.
        data.apples = 0;
        data.pearls = 0;
        for (final ItemStack stack : player.field_71071_by.field_70462_a) {
            if (stack != null && stack.func_77973_b() == Items.field_151079_bi) data.pearls += stack.field_77994_a;
            else if (stack != null && stack.func_77973_b() == Items.field_151153_ao) data.apples += stack.field_77994_a;
        }

        // Instant health potions, recognised by the low four bits of the damage value.
        if (PrisafenMods.POTIONS.enabled) {
            // Reset only while the mod is on. When it is off, the last count stays in
            // data.potions.
            data.potions = 0;
            for (final ItemStack stack : player.field_71071_by.field_70462_a)
                if (stack != null && stack.func_77973_b() == Items.field_151068_bn
                        && (stack.func_77960_j() & 15) == 5)
                    data.potions += stack.field_77994_a;
        }
    }

    /**
     * Sets the bound key's pressed state directly, as if the player held or released it.
     */
    @Override public void sprint(final boolean down) { KeyBinding.func_74510_a(Minecraft.func_71410_x().field_71474_y.field_151444_V.func_151463_i(), down); }

    @Override public void sneak(final boolean down) { KeyBinding.func_74510_a(Minecraft.func_71410_x().field_71474_y.field_74311_E.func_151463_i(), down); }

    @Override public void sound(final String name) {
        final EntityPlayerSP player = Minecraft.func_71410_x().field_71439_g;
        // Maps the menu names to sound names, at volume 0.6 and pitch 1. Any unknown name plays
        // note.pling.
        if (player != null) player.func_85030_a(name.equals("Bell") ? "note.bassattack" : name.equals("Orb") ? "random.orb" : name.equals("Arrow hit") ? "random.successful_hit" : name.equals("Anvil") ? "random.anvil_land" : name.equals("Click") ? "random.click" : "note.pling", 0.6f, 1);
    }

    @Override public void pause() { Minecraft.func_71410_x().func_71385_j(); }

    /**
     * True turns on the client's smooth camera option.
     */
    @Override public void smoothMouse(final boolean cinematic) { Minecraft.func_71410_x().field_71474_y.field_74326_T = cinematic; }
}
