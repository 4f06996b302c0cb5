/*
 * Checks how PrisafenFabricGame.fill copies player, server, tab-list, effect and inventory state
 * into a PrisafenHud.Data. It also checks that the fullbright and fight-camera switches change
 * client settings and later undo only their own change. Each test builds a fresh client from
 * FabricWorld and sets the fields that fill reads before calling it.
 */
package dev.prisafen.client.fabric;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenMods;

import com.mojang.authlib.GameProfile;

import java.util.List;

import net.minecraft.class_1069;
import net.minecraft.class_1071;
import net.minecraft.class_1600;
import net.minecraft.class_1664;
import net.minecraft.class_1734;
import net.minecraft.class_1845;
import net.minecraft.class_2346;
import net.minecraft.class_485;
import net.minecraft.class_518;
import net.minecraft.class_860;
import net.minecraft.class_861;

import org.junit.jupiter.api.Test;

/** The HUD data PrisafenFabricGame reads from the game each tick. */
class FabricGameTest {
    @Test
    void fillReadsThePlayerTheTabListAndTheInventory() throws Exception {
        class_1600 client = FabricWorld.client();
        class_518 player = client.field_10310;
        player.method_2523(10.5, 64, -3, 90, 12);
        // A field_5323 of -1 is reported as the dimension "minecraft:the_nether".
        player.field_5323 = -1;
        // Health and absorption are summed: 14 + 4 gives the 18 asserted below.
        player.health = 14;
        player.absorption = 4;
        client.serverEntry = new class_485("play.example.net");
        client.networkHandler = new class_1845();
        class_2346 self = new class_2346(new GameProfile(player.method_6099(), "Steve"));
        // The tab-list entry is matched by the player's id from method_6099, and its latency of 42
        // becomes data.ping.
        self.latency = 42;
        client.networkHandler.add(self);
        class_1069 sword = new class_1069();
        sword.maxDamage = 250;
        // A damage value of 10 against maxDamage 250 gives a durability of 250 − 10 = 240.
        player.field_3999.field_3964[0] = new class_1071(sword, 1, 10);
        player.field_3999.field_3964[1] = new class_1071(class_1734.field_7089, 16, 0);
        player.field_3999.field_3964[2] = new class_1071(class_1734.field_7042, 3, 0);
        player.field_3999.field_3964[3] = new class_1071(class_1734.field_7094, 2, 8197);   // healing: data & 0xF == 5
        // 8194 & 0xF is 2, not 5, so these five are not counted and potions stays at 2, from the
        // stack before this one alone.
        player.field_3999.field_3964[4] = new class_1071(class_1734.field_7094, 5, 8194);
        player.field_3999.field_3965[3] = new class_1071(new class_1069(), 1, 0);              // helmet
        // Registers colour 0x7CAFC6 under id 1, the id the effect below carries, so fill can look
        // the colour up.
        new class_860(1, 0x7CAFC6);
        class_1664.TRANSLATIONS.put("potion.moveSpeed", "Speed");
        // The name is translated through TRANSLATIONS to "Speed", and fill adds the numeral II to
        // it.
        player.effects.add(new class_861(1, "potion.moveSpeed", 600, 1));
        // A chained assignment turns all three mods on together, so their parts of the data are
        // filled.
        PrisafenMods.ARMOR.enabled = PrisafenMods.EFFECTS.enabled = PrisafenMods.POTIONS.enabled = true;

        PrisafenHud.Data data = new PrisafenHud.Data();
        new PrisafenFabricGame().fill(data);
        assertArrayEquals(new double[] {10.5, 64, -3}, new double[] {data.x, data.y, data.z});
        assertEquals("minecraft:the_nether", data.dimension);
        assertEquals(18, data.health);
        assertEquals("play.example.net", data.world);
        assertEquals(42, data.ping);
        assertEquals(List.of("Speed II"), data.effectNames);
        assertEquals(List.of(0x7CAFC6), data.effectColors);
        assertEquals(16, data.pearls);
        assertEquals(3, data.apples);
        assertEquals(2, data.potions);
        // Slot 0 is the helmet (armour slot 3), slot 4 the held item with its durability.
        assertTrue(data.item[0] && !data.item[1] && data.item[4]);
        assertEquals(240, data.durability[4]);
        assertEquals(250, data.maxDurability[4]);
    }

    @Test
    void fullbrightRaisesGammaAndPutsTheOwnValueBack() throws Exception {
        class_1600 client = FabricWorld.client();
        // Gamma starts at 0.5 so the test can see that value restored after fullbright is turned
        // off.
        client.field_3823.field_959 = 0.5f;
        PrisafenFabricGame game = new PrisafenFabricGame();
        PrisafenMods.FULLBRIGHT.enabled = true;
        game.fill(new PrisafenHud.Data());
        assertEquals(100f, client.field_3823.field_959);
        PrisafenMods.FULLBRIGHT.enabled = false;
        // With the mod off, fill writes back the 0.5 that was there before it raised gamma to 100.
        game.fill(new PrisafenHud.Data());
        assertEquals(0.5f, client.field_3823.field_959);
    }

    @Test
    void fightCameraUndoesOnlyItsOwnSwitch() throws Exception {
        class_1600 client = FabricWorld.client();
        PrisafenFabricGame game = new PrisafenFabricGame();
        game.fightCam(true);
        assertEquals(1, client.field_3823.field_949);
        game.fightCam(false);
        assertTrue(game.firstPerson());
        // field_949 is set to 2 outside fightCam, so the later fightCam(false) leaves it alone and
        // firstPerson reports false.
        client.field_3823.field_949 = 2;
        game.fightCam(true);
        game.fightCam(false);
        assertEquals(2, client.field_3823.field_949);
        assertFalse(game.firstPerson());
    }
}
