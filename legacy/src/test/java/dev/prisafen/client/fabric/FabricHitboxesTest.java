/*
 * Checks that PrisafenHitboxes.color returns the colour setting for an entity's kind. It returns 0
 * when that kind's toggle is off, when the entity is invisible, or when the HITBOXES mod is
 * disabled.
 */
package dev.prisafen.client.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.prisafen.client.mods.PrisafenMods;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.class_1150;
import net.minecraft.class_1417;
import net.minecraft.class_2636;
import net.minecraft.class_519;
import net.minecraft.class_864;
import net.minecraft.class_871;
import net.minecraft.class_964;

import org.junit.jupiter.api.Test;

/** Hitbox colours by entity kind, from the HITBOXES settings. */
class FabricHitboxesTest {
    /**
     * Arrow combines class_864 with class_1417; with "projectiles" set to false, its colour comes
     * out 0.
     */
    static final class Arrow extends class_864 implements class_1417 {
        Arrow() { super(null); }
    }

    @Test
    void eachKindTakesItsColourOrNone() {
        PrisafenMods.Mod mod = PrisafenMods.HITBOXES;
        mod.enabled = true;
        mod.get("players").set("true");
        mod.get("mobs").set("true");
        mod.get("projectiles").set("false");
        mod.get("items").set("true");
        // flip toggles the entry, so the guard stops a repeated run from removing Alex from the
        // friends list again.
        if (!mod.get("friends").contains("alex")) mod.get("friends").flip("Alex");
        class_1150 world = null;
        class_519 steve = new class_519(world, new GameProfile(UUID.randomUUID(), "Steve"));
        class_519 alex = new class_519(world, new GameProfile(UUID.randomUUID(), "Alex"));
        class_871 zombie = new class_871(world) { };

        assertEquals(mod.get("player").color(), PrisafenHitboxes.color(steve));
        assertEquals(mod.get("friend").color(), PrisafenHitboxes.color(alex));
        assertEquals(mod.get("mob").color(), PrisafenHitboxes.color(zombie));
        assertEquals(mod.get("mob").color(), PrisafenHitboxes.color(new class_964(world)));
        assertEquals(0, PrisafenHitboxes.color(new Arrow()));
        assertEquals(0, PrisafenHitboxes.color(new class_2636(world)));
        // Invisibility overrides the enabled "mobs" toggle and gives 0.
        zombie.invisible = true;
        assertEquals(0, PrisafenHitboxes.color(zombie));
        mod.enabled = false;
        assertEquals(0, PrisafenHitboxes.color(steve));
    }
}
