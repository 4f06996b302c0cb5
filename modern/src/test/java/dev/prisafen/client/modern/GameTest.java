package dev.prisafen.client.modern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenMap;
import dev.prisafen.client.mods.PrisafenMods;
import dev.prisafen.client.mods.PrisafenYourMods;
import dev.prisafen.host.MixinHost;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_11603;
import net.minecraft.class_11719;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_3489;
import net.minecraft.class_3966;
import net.minecraft.class_4184;
import net.minecraft.class_6880;
import net.minecraft.class_757;
import net.minecraft.class_9296;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What the adapter reads from and does to the game: HUD data, the swap helper, badges, the mod list, the zoom. */
class GameTest {
    @BeforeAll
    static void start() throws Exception {
        Fixture.world();
        Fixture.start(Fixture.folder("game"));
    }

    private static ItemStack stack(net.minecraft.world.item.Item item, int count) {
        ItemStack stack = new ItemStack(item);
        stack.count = count;
        return stack;
    }

    @Test
    void fillCopiesThePlayersStateIntoTheHudData() {
        Fixture.player.x = 5;
        Fixture.player.health = 15;
        Fixture.player.absorption = 4;
        ItemStack sword = stack(new net.minecraft.world.item.Item(), 1);
        sword.tags.add(class_3489.field_42611);
        Fixture.player.equipment.put(EquipmentSlot.MAINHAND, sword);
        ItemStack elytra = stack(Items.ELYTRA, 1);
        elytra.maxDamage = 400;
        elytra.damage = 100;
        Fixture.player.equipment.put(EquipmentSlot.CHEST, elytra);
        Fixture.player.inventory.items[3] = stack(Items.ENDER_PEARL, 3);
        Fixture.player.inventory.items[20] = stack(Items.ENDER_PEARL, 2);
        Fixture.client.options.keyUp.setDown(true);
        PrisafenHud.Data data = new PrisafenHud.Data();
        new PrisafenGame().fill(data);
        assertEquals(5, data.x);
        assertEquals(19, data.health);
        assertTrue(data.weapon && !data.axe && data.forward);
        assertTrue(data.elytra);
        assertEquals(75, data.elytraDurability);
        assertEquals(5, data.pearls);
        // Single player has no ping, and the world is named after the save.
        assertEquals(-1, data.ping);
        assertEquals("New World", data.world);
        assertEquals("minecraft:overworld", data.dimension);
    }

    private static class_1799 mace(net.minecraft.class_5321<net.minecraft.class_1887> enchantment) {
        class_1799 mace = new class_1799();
        mace.type = class_1802.field_49814;
        if (enchantment != null) mace.enchantments.add(new class_6880<>(enchantment));
        return mace;
    }

    @Test
    void theSwapHelperTakesTheMaceForTheFallAndSwapsBack() {
        PrisafenMods.SWAP.enabled = true;
        class_1799 axe = new class_1799();
        axe.type = new net.minecraft.class_1792();
        axe.tags.add(class_3489.field_42612);
        Fixture.twin.mainHand = axe;
        Fixture.twin.inventory.items[2] = mace(null);
        Fixture.twin.inventory.items[6] = mace(class_1893.field_50159);
        Fixture.twin.inventory.selected = 0;
        Fixture.client.field_1765 = new class_3966(new class_1309());
        // A long fall wants the second enchantment, found on the mace in slot 6.
        Fixture.twin.field_6017 = 10;
        PrisafenSwap.before(Fixture.client);
        assertEquals(6, Fixture.twin.inventory.selected);
        PrisafenSwap.after(Fixture.client);
        for (int tick = 0; tick < 4; tick++) PrisafenSwap.tick(Fixture.client);
        assertEquals(0, Fixture.twin.inventory.selected);
        // Standing, neither mace has the first enchantment, so the first mace is taken.
        Fixture.twin.field_6017 = 0;
        PrisafenSwap.before(Fixture.client);
        assertEquals(2, Fixture.twin.inventory.selected);
        PrisafenSwap.after(Fixture.client);
        for (int tick = 0; tick < 4; tick++) PrisafenSwap.tick(Fixture.client);
        // Switched off, the helper leaves the hotbar alone.
        PrisafenMods.SWAP.enabled = false;
        PrisafenSwap.before(Fixture.client);
        assertEquals(0, Fixture.twin.inventory.selected);
    }

    @Test
    void theBadgeMarkerPicksItsGlyphAndOtherPlayersSpritesPass() {
        assertTrue(PrisafenBadge.isMarker(new class_11719.class_11881(PrisafenBadge.MARKER)));
        class_11603 base = PrisafenBadge.glyphSource();
        UUID id = UUID.fromString("1cec0e00-1ced-4ed1-a000-000000000003");
        // Another profile object with a variant's id still counts, and selects that variant.
        assertTrue(PrisafenBadge.isMarker(new class_11719.class_11881(class_9296.method_73312(id))));
        class_11603 variant = PrisafenBadge.glyphSource();
        assertNotSame(base, variant);
        assertFalse(PrisafenBadge.isMarker(new class_11719.class_11881(class_9296.method_73312(UUID.randomUUID()))));
        assertSame(variant, PrisafenBadge.glyphSource());
        // Your own badge follows the setting.
        PrisafenModernClient.badgeEnabled = true;
        assertTrue(PrisafenBadge.shows(Fixture.twin.uuid));
        PrisafenModernClient.badgeEnabled = false;
        assertFalse(PrisafenBadge.shows(Fixture.twin.uuid));
        PrisafenModernClient.badgeEnabled = true;
    }

    @Test
    void theModListShowsTheOtherModsButNotThisOne() {
        List<PrisafenYourMods.Entry> mods = new ArrayList<>();
        PrisafenModList.list(mods);
        assertEquals(1, mods.size());
        PrisafenYourMods.Entry mod = mods.get(0);
        assertEquals("examplemod", mod.id);
        assertEquals("Example Mod 1.2.3", mod.name + " " + mod.version);
    }

    private static ClassLoader game;

    /** Runs the named method of this class on the game's classes as the mixins changed them. */
    private static void inGame(String method) throws Exception {
        if (game == null) {
            ClassLoader context = Thread.currentThread().getContextClassLoader();
            game = MixinHost.boot(MixinHost.class, Set.of("prisafen.mixins.json"));
            Thread.currentThread().setContextClassLoader(context);
        }
        Method run = Class.forName(GameTest.class.getName(), true, game).getMethod(method);
        run.setAccessible(true);
        run.invoke(null);
    }

    @Test
    void holdingTheZoomKeyNarrowsTheGameRenderersFieldOfView() throws Exception {
        inGame("zoomInGame");
    }

    @Test
    void theMenuKeyHeldOverSeveralTicksTogglesTheMenuOnce() throws Exception {
        inGame("menuKeyInGame");
    }

    /** Runs on the game's classes as the mixins changed them. */
    public static void menuKeyInGame() {
        Fixture.world();
        int key = PrisafenModernClient.menuKeyCode();
        InputConstants.DOWN.add(key);
        for (int tick = 1; tick <= 3; tick++) {
            Fixture.client.tick();
            assertTrue(Fixture.client.screen instanceof PrisafenScreen, "open after tick " + tick + " of holding the key");
        }
        InputConstants.DOWN.remove(key);
        Fixture.client.tick();
        InputConstants.DOWN.add(key);
        Fixture.client.tick();
        assertNull(Fixture.client.screen, "a second press closes it");
        InputConstants.DOWN.remove(key);
    }

    @Test
    void theMapSceneHoldsNearbyVisibleEntitiesByKind() {
        class Zombie extends Mob implements Enemy { }
        Player alex = new Player(), sneaking = new Player();
        alex.profile = new GameProfile(alex.uuid, "Alex");
        sneaking.crouching = true;
        Zombie zombie = new Zombie(), invisible = new Zombie();
        invisible.invisible = true;
        Mob far = new Mob();
        far.x = Fixture.player.x + 200;
        List<Entity> entities = Fixture.client.level.entities;
        entities.addAll(List.of(alex, sneaking, zombie, invisible, new Mob(), new ItemEntity(), far));
        PrisafenMap.Scene scene = new PrisafenMap.Scene();
        new PrisafenGame().mapScene(scene);
        entities.retainAll(List.of(Fixture.player));
        StringBuilder blips = new StringBuilder();
        for (PrisafenMap.Blip blip : scene.blips) blips.append(blip.kind).append(blip.name).append(' ');
        // The local player, crouching players, invisible entities and those past 160 blocks are left out.
        assertEquals("0Alex 1 2 3 ", blips.toString());
    }

    /** Runs on the game's classes as the mixins changed them. */
    public static void zoomInGame() {
        Fixture.world();
        PrisafenHud.install(new PrisafenGame());
        PrisafenMods.ZOOM.enabled = true;
        InputConstants.DOWN.add(PrisafenKeys.code(PrisafenMods.ZOOM.get("key").value()));
        PrisafenHud.tick(true);
        Fixture.client.field_1690.method_41808().value = 30;
        assertTrue(new class_757().getFov(new class_4184(), 1f, true) < 30f);
    }
}
