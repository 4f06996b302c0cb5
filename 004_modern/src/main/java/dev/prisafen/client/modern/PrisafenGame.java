/*
 * Gives the HUD mods access to the running client: screens, clipboard, keys, camera, sounds and
 * inventory clicks. `fill` copies player state into the shared Data object on every call,
 * refreshing the costlier parts (ping, effects, inventory counts) only every fourth call. It also
 * fills STACKS, which PrisafenCanvas.item reads to draw items. `fightCam` and `elytraSwap` change
 * client state, and `cameraChanged` keeps `fightCam` undoing only its own view change.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenMap;
import dev.prisafen.client.mods.PrisafenMods;

import java.io.InputStream;

import net.minecraft.class_1109;
import net.minecraft.class_1291;
import net.minecraft.class_1293;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3966;
import net.minecraft.class_5498;
import net.minecraft.class_640;
import net.minecraft.class_7172;
import net.minecraft.class_746;
import net.minecraft.class_9334;

/** Game access for the HUD mods. */
public final class PrisafenGame implements PrisafenHud.Game {
	/**
	 * Slots 0–4 follow SLOTS, 5 holds the chest piece for the elytra readout, and 6 holds one
	 * fixed item created once in `fill`.
	 */
	static final class_1799[] STACKS = new class_1799[7];
	/**
	 * The order here fixes the index in STACKS and in the Data item, count and durability arrays.
	 */
	private static final class_1304[] SLOTS = {class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166, class_1304.field_6173};

	/** Gamma option that goes up to 16. */
	public static final class_7172<Double> BRIGHT = new class_7172("options.gamma", class_7172.method_42399(),
		(component, value) -> component, class_7172.class_7177.field_37875, 16d, value -> {});
	/**
	 * `effectTimer` counts `fill` calls for the every-fourth-call refresh.
	 */
	private int effectTimer;
	private boolean cameraChanged;

	public void openMenu() { class_310.method_1551().method_1507(new PrisafenScreen()); }

	public void openMap() { class_310.method_1551().method_1507(new PrisafenMapScreen()); }

	public InputStream mapTexture(String asset) throws Exception { return PrisafenMapReader.texture(asset); }

	public PrisafenMap.Blocks mapChunk(int cx, int cz) { return PrisafenMapReader.chunk(cx, cz); }

	public void mapScene(PrisafenMap.Scene scene) { PrisafenMapReader.scene(scene); }

	public String clipboard() { return class_310.method_1551().field_1774.method_1460(); }

	public void clipboard(String text) { class_310.method_1551().field_1774.method_1455(text); }

	public void closeMenu() { class_310.method_1551().method_1507(null); }

	/** is key held right now? */
	public boolean keyDown(String keyName) { return PrisafenKeys.down(PrisafenKeys.code(keyName)); }

	/** player's yaw. */
	public float yaw() {
		class_310 mc = class_310.method_1551();
		return mc.field_1724 == null ? 0 : mc.field_1724.method_36454();
	}

	/** first-person vs third-person camera. */
	public boolean firstPerson() { return class_310.method_1551().field_1690.method_31044().method_31034(); }

	/** Minecraft's gui scale. */
	public double guiScale() { return class_310.method_1551().method_22683().method_4495(); }

	/** display label for a key. */
	public String keyLabel(String keyName) { return PrisafenKeys.label(keyName); }

	/**
	 * Reads the player without a null check, so it may only be called while a player exists.
	 */
	public void fill(PrisafenHud.Data data) {
		class_310 mc = class_310.method_1551();
		class_746 p = mc.field_1724;
		data.fps = mc.method_47599();
		data.x = p.method_23317(); data.y = p.method_23318(); data.z = p.method_23321(); data.yaw = p.method_36454();
		// Takes the server entry name, else the integrated server's level name, else an empty
		// string.
		data.world = mc.method_1558() != null ? mc.method_1558().field_3761 : mc.method_1576() != null ? mc.method_1576().method_27728().method_150() : "";
		data.dimension = p.method_37908().method_27983().method_29177().toString();
		// screen state and held movement keys.
		data.hurtTime = p.field_6235; data.inScreen = mc.field_1755 != null;
		data.forward = mc.field_1690.field_1894.method_1434(); data.left = mc.field_1690.field_1913.method_1434();
		data.back = mc.field_1690.field_1881.method_1434(); data.right = mc.field_1690.field_1849.method_1434();
		data.jump = mc.field_1690.field_1903.method_1434();
		data.attack = mc.field_1690.field_1886.method_1434();
		data.use = mc.field_1690.field_1904.method_1434();

		// With ARMOR off, STACKS 0–4 and the armor arrays keep their last values; durability is
		// max minus damage, and max is 0 for undamageable items.
		if (PrisafenMods.ARMOR.enabled) for (int i = 0; i < 5; i++) {
			class_1799 s = STACKS[i] = p.method_6118(SLOTS[i]);
			data.item[i] = !s.method_7960(); data.count[i] = s.method_7947();
			data.maxDurability[i] = s.method_7963() ? s.method_7936() : 0; data.durability[i] = s.method_7936() - s.method_7919();
		}
		// Health includes the extra value from `method_6067`, summed into one number.
		data.pitch = p.method_36455(); data.health = p.method_6032() + p.method_6067(); data.saturation = p.method_7344().method_7589(); data.food = p.method_7344().method_7586();
		data.strength = p.method_7261(0); // 1 = full charge
		data.motionY = p.method_18798().field_1351; data.onGround = p.method_24828(); data.gliding = p.method_6128();
		data.weapon = PrisafenSwap.weapon(p.method_6047()); data.axe = PrisafenSwap.axe(p.method_6047());
		class_1799 chest = STACKS[5] = p.method_6118(class_1304.field_6174);
		data.elytra = chest.method_7909() == class_1802.field_8833;
		// Percent left, e.g. max 432 and damage 108 gives 324*100/432 = 75; Math.max avoids
		// dividing by zero.
		data.elytraDurability = data.elytra ? (chest.method_7936() - chest.method_7919()) * 100 / Math.max(1, chest.method_7936()) : 0;
		if (STACKS[6] == null) STACKS[6] = new class_1799(class_1802.field_8255);
		// the living entity under the crosshair, if any.
		class_1309 aim = mc.field_1765 instanceof class_3966 hit && hit.method_17782() instanceof class_1309 e ? e : null;
		data.aimLiving = aim != null;
		data.aimName = aim instanceof class_1657 player ? player.method_7334().getName() : "";
		data.aimBlocking = aim != null && aim.method_6039();
		PrisafenSwap.tick(mc);
		// Post-increment means the first call (0) runs the rest, then calls 4, 8 and so on.
		if (effectTimer++ % 4 != 0) return;
		// the rest only on every fourth call.
		class_640 info = mc.method_1562() == null ? null : mc.method_1562().method_2871(p.method_5667());
		// Ping is -1 with no tab entry or when `method_1496` is true.
		data.ping = info == null || mc.method_1496() ? -1 : info.method_2959();
		data.server = mc.method_1558() == null ? "" : mc.method_1558().field_3761;
		data.clearEffects();
		if (PrisafenMods.EFFECTS.enabled) for (class_1293 effect : p.method_6026()) {
			data.effectNames.add(effect.method_5579().comp_349().method_5560().getString() + PrisafenHud.level(effect.method_5578()));
			data.effectTicks.add(effect.method_48559() ? -1 : effect.method_5584());
			data.effectColors.add(effect.method_5579().comp_349().method_5556());
		}
		// Counts are reset and re-summed over the whole inventory; apples cover two item kinds.
		data.apples = 0; data.windCharges = 0; data.pearls = 0;
		for (int i = 0; i < p.method_31548().method_5439(); i++) {
			class_1799 s = p.method_31548().method_5438(i);
			if (s.method_7909() == class_1802.field_8634) data.pearls += s.method_7947(); // ender pearl.
			else if (s.method_7909() == class_1802.field_49098) data.windCharges += s.method_7947();
			else if (s.method_7909() == class_1802.field_8463 || s.method_7909() == class_1802.field_8367) data.apples += s.method_7947();
		}
		// With POTIONS off, `potions` keeps its last value; it counts matching stacks, not their
		// sizes.
		if (PrisafenMods.POTIONS.enabled) {
			data.potions = 0;
			for (int i = 0; i < p.method_31548().method_5439(); i++) {
				class_1844 potion = p.method_31548().method_5438(i).method_57824(class_9334.field_49651);
				if (potion != null && (potion.method_57401(class_1847.field_8963) || potion.method_57401(class_1847.field_8980))) data.potions++;
			}
		}
	}

	/**
	 * The key state is set only while the option from `method_42450` reads false; `sneak` follows
	 * the same rule.
	 */
	public void sprint(boolean on) {
		class_310 mc = class_310.method_1551();
		if (!mc.field_1690.method_42450().method_41753()) mc.field_1690.field_1867.method_23481(on);
	}

	public void sneak(boolean on) {
		class_310 mc = class_310.method_1551();
		if (!mc.field_1690.method_42449().method_41753()) mc.field_1690.field_1832.method_23481(on);
	}

	public void smoothMouse(boolean on) { class_310.method_1551().field_1690.field_1914 = on; }

	/**
	 * Unknown names fall back to the default sound; all play with the fixed values 1 and 0.6f.
	 */
	public void sound(String name) {
		class_3414 sound = switch (name) {
			case "Bell" -> class_3417.field_14793.comp_349();
			case "Orb" -> class_3417.field_14627;
			case "Arrow hit" -> class_3417.field_15224;
			case "Anvil" -> class_3417.field_14833;
			case "Click" -> class_3417.field_15015.comp_349();
			default -> class_3417.field_14622.comp_349();
		};
		class_310.method_1551().method_1483().method_4873(class_1109.method_4757(sound, 1, 0.6f));
	}

	public void pause() { class_310.method_1551().method_20539(false); }

	/**
	 * Switches away only from first person and remembers it; turning off restores first person
	 * only if the view is still the one it set, and clears the flag either way.
	 */
	public void fightCam(boolean on) {
		class_310 mc = class_310.method_1551();
		if (on && mc.field_1690.method_31044().method_31034()) { mc.field_1690.method_31043(class_5498.field_26665); cameraChanged = true; }
		else if (!on && cameraChanged) {
			if (mc.field_1690.method_31044() == class_5498.field_26665) mc.field_1690.method_31043(class_5498.field_26664);
			cameraChanged = false;
		}
	}

	/**
	 * Works only with no container open and an empty cursor. Slot 6 is the chest slot; slots 9–45
	 * cover the main inventory, hotbar 36–44 and offhand 45. The best spare is the elytra with
	 * most durability left, or the chest armor with the highest max; ties keep the first found.
	 */
	public boolean elytraSwap() {
		class_310 mc = class_310.method_1551();
		class_746 p = mc.field_1724;
		if (mc.field_1761 == null || p.field_7512 != p.field_7498 || !p.field_7498.method_34255().method_7960()) return false;
		class_1799 chest = p.method_6118(class_1304.field_6174);
		if (!chest.method_7960() && !p.field_7498.method_7611(6).method_7674(p)) return false; // worn piece can't be taken off.
		boolean wantElytra = chest.method_7909() != class_1802.field_8833;
		int best = -1, value = -1; // best spare of the wanted kind; elytra by durability, armor by max.
		for (int i = 9; i <= 45; i++) {
			class_1799 s = p.field_7498.method_7611(i).method_7677();
			if (s.method_7960()) continue;
			boolean elytra = s.method_7909() == class_1802.field_8833;
			if (elytra != wantElytra) continue;
			if (!elytra && (!s.method_7963() || p.method_32326(s) != class_1304.field_6174)) continue;
			int v = elytra ? s.method_7936() - s.method_7919() : s.method_7936();
			if (v > value) { best = i; value = v; }
		}
		if (best < 0) return false;
		// A hotbar or offhand spare swaps in one number-key click, e.g. slot 38 uses button 2 and
		// the offhand uses 40.
		if (best >= 36) { click(mc, 6, best == 45 ? 40 : best - 36, true); return true; } // hotbar/offhand = number key.
		// Otherwise the spare is picked up and placed on the chest slot, leaving the worn piece on
		// the cursor.
		click(mc, best, 0, false); click(mc, 6, 0, false); // pick up and place on the chest slot.
		if (!chest.method_7960()) click(mc, best, 0, false); // drop the worn piece back.
		return true;
	}

	/**
	 * Clicks go to the player's own inventory handler, identified by its sync id.
	 */
	private static void click(class_310 mc, int slot, int button, boolean swap) {
		int id = mc.field_1724.field_7498.field_7763;
		mc.field_1761.method_2906(id, slot, button, swap ? class_1713.field_7791 : class_1713.field_7790, mc.field_1724);
	}
}
