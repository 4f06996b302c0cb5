/*
 * Implements PrisafenHud.Game over the running client reached through class_1600.method_2965().
 * Screens open and close through method_2928, map calls go on to PrisafenMapReader, and fill writes
 * the hud's snapshot into an PrisafenHud.Data. fill refreshes movement, aim, gamma and, when
 * enabled, armor on every call, and runs the tab-list, effect and inventory scans only on every
 * fourth call, counted by timer. savedGamma, cameraChanged, timer and the static STACKS array keep
 * state between calls, and other code in the package can read STACKS.
 */
package dev.prisafen.client.fabric;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenLegacyKeys;
import dev.prisafen.client.mods.PrisafenMap;
import dev.prisafen.client.mods.PrisafenMods;

import java.io.InputStream;

import net.minecraft.class_1071;
import net.minecraft.class_1600;
import net.minecraft.class_1664;
import net.minecraft.class_1699;
import net.minecraft.class_1734;
import net.minecraft.class_2346;
import net.minecraft.class_327;
import net.minecraft.class_388;
import net.minecraft.class_389;
import net.minecraft.class_518;
import net.minecraft.class_860;
import net.minecraft.class_861;
import net.minecraft.class_988;

/** Implementation of the hud shim: vanilla getters and the vanilla menu ({@link class_388}). */
public final class PrisafenFabricGame implements PrisafenHud.Game {

	@Override
	public void openMenu() {
		// A new PrisafenFabricScreen is built on every call, so the screen object itself carries
		// nothing from one opening to the next.
		class_1600.method_2965().method_2928(new PrisafenFabricScreen());
	}

	@Override
	public void openMap() {
		class_1600.method_2965().method_2928(new PrisafenFabricMapScreen());
	}

	/**
	 * The three map methods pass straight through to PrisafenMapReader's static methods, and any
	 * exception from texture reaches the caller unchanged.
	 */
	@Override
	public InputStream mapTexture(String assetPath) throws Exception {
		return PrisafenMapReader.texture(assetPath);
	}

	@Override
	public PrisafenMap.Blocks mapChunk(int chunkX, int chunkZ) {
		return PrisafenMapReader.chunk(chunkX, chunkZ);
	}

	@Override
	public void mapScene(PrisafenMap.Scene scene) {
		PrisafenMapReader.scene(scene);
	}

	// The OS clipboard, via the screen class's static helpers.
	@Override
	public String clipboard() {
		return class_388.method_1038();
	}

	@Override
	public void clipboard(String text) {
		class_388.method_1036(text);
	}

	@Override
	public void closeMenu() {
		// Passing null to the same method_2928 that opens screens leaves no screen shown.
		class_1600.method_2965().method_2928(null);
	}

	/** Stacks read for slots 0-3 = helmet..boots, 4 = the held item. */
	static final class_1071[] STACKS = new class_1071[7];

	/**
	 * The gamma that fill saves when fullbright lowers it into its boost, written back when
	 * fullbright is off; it starts at 1 so a restore with nothing saved yet gives 1.
	 */
	private float savedGamma = 1f;

	@Override
	public boolean keyDown(String keyName) {
		// The name is first turned into a key code by PrisafenLegacyKeys.code, then that code's
		// state is read.
		return PrisafenLegacyKeys.down(PrisafenLegacyKeys.code(keyName));
	}

	@Override
	public float yaw() {
		class_518 player = class_1600.method_2965().field_10310;
		// With no player loaded the yaw reads as 0 instead of failing.
		return player == null ? 0f : player.field_3258;
	}

	/**
	 * Set only when fightCam itself moved field_949 from 0 to 1, so the switch back undoes only
	 * its own change.
	 */
	private boolean cameraChanged;

	@Override
	public void fightCam(boolean third) {
		class_1600 mc = class_1600.method_2965();
		if (third && mc.field_3823.field_949 == 0) {       // first -> third while fighting
			mc.field_3823.field_949 = 1;
			cameraChanged = true;
		} else if (!third && cameraChanged) {              // and back, if WE put them there
			// If the value was changed to something other than 1 meanwhile, it is left alone, but
			// the flag is cleared either way.
			if (mc.field_3823.field_949 == 1) mc.field_3823.field_949 = 0;
			cameraChanged = false;
		}
	}

	@Override
	public boolean firstPerson() {
		return class_1600.method_2965().field_3823.field_949 == 0;
	}

	@Override
	public double guiScale() {
		// A fresh class_389 is built from the client on every call, so the result follows the
		// current window and settings.
		return new class_389(class_1600.method_2965()).method_1049();
	}

	@Override
	public String keyLabel(String moduleKey) {
		return PrisafenFabricClient.keyName(moduleKey);
	}
	/**
	 * Counts fill calls; the scans further down run when it is a multiple of 4.
	 */
	private int timer;

	@Override
	public void fill(PrisafenHud.Data data) {
		// player is used without a null check, so fill must only be called while field_10310 holds a
		// player.
		class_1600 mc = class_1600.method_2965();
		class_518 player = mc.field_10310;

		// every frame: position + key presses
		data.fps = class_1600.method_9393();
		data.x = player.field_3252; data.y = player.field_3253; data.z = player.field_3254;
		data.yaw = player.field_3258;
		// Prefers method_6625's field_1687, then method_2909's method_2028, and gives "" when both
		// are null.
		data.world = mc.method_6625() != null ? mc.method_6625().field_1687 : (mc.method_2909() != null ? mc.method_2909().method_2028() : "");

		// Values other than 0, -1 and 1 fall through to text, e.g. 7 gives "dimension 7".
		data.dimension = player.field_5323 == 0 ? "minecraft:overworld"
			: player.field_5323 == -1 ? "minecraft:the_nether"
			: player.field_5323 == 1 ? "minecraft:the_end" : "dimension " + player.field_5323;

		data.hurtTime = player.field_6773;
		data.inScreen = mc.field_3816 != null;
		data.forward = mc.field_3823.field_993.method_6619();
		data.left = mc.field_3823.field_994.method_6619();
		data.back = mc.field_3823.field_995.method_6619();
		data.right = mc.field_3823.field_934.method_6619();
		data.jump = mc.field_3823.field_935.method_6619();
		data.attack = mc.field_3823.field_940.method_6619();
		data.use = mc.field_3823.field_941.method_6619();

		// For i 0..3 the index 3 - i reverses the array, so i = 0 reads field_3965[3] and i = 3
		// reads field_3965[0]. While ARMOR is off, STACKS and the item arrays keep their last
		// values, and an empty slot only clears item[i], leaving its old counts.
		if (PrisafenMods.ARMOR.enabled) {           // helmet..boots, then the held item
			for (int i = 0; i < 5; i++) {
				class_1071 stack = STACKS[i] = i == 4 ? player.method_3179() : player.field_3999.field_3965[3 - i];
				data.item[i] = stack != null;
				if (stack != null) {
					data.count[i] = stack.field_4376;
					// maxDurability is 0 when method_3436 is false; durability is method_3441
					// minus method_3439, e.g. 250 - 10 = 240.
					data.maxDurability[i] = stack.method_3436() ? stack.method_3441() : 0;
					data.durability[i] = stack.method_3441() - stack.method_3439();
				}
			}
		}

		// fullbright gamma below: ramp up while active, restore when off. Only above the menu's slider range
		// (10+) so we never mis-restore a user's own settings change.
		data.pitch = player.field_3193;
		data.health = player.method_6122() + player.method_6134();
		data.food = player.method_3188().method_3238();
		data.saturation = player.method_3188().method_3249();
		data.motionY = player.field_3256;
		data.onGround = player.field_3197;
		data.aimLiving = mc.field_7630 instanceof class_1699;
		data.aimName = mc.field_7630 instanceof class_988 ? ((class_988) mc.field_7630).method_8429().getName() : "";  // "" = nothing named in the crosshair
		// Example: gamma 1 with fullbright on saves 1 and sets 100, and later frames see 100 ≥ 10
		// and do nothing. Switching fullbright off writes 1 back.
		if (PrisafenMods.FULLBRIGHT.enabled) {
			if (mc.field_3823.field_959 < 10f) {
				savedGamma = mc.field_3823.field_959;
				mc.field_3823.field_959 = 100f;
			}
		} else if (mc.field_3823.field_959 >= 10f) {
			mc.field_3823.field_959 = savedGamma;
		}

		// every fourth frame: the tab-list / inventory scans
		if (timer++ % 4 != 0) return;

		class_2346 entry = mc.method_2960() == null ? null : mc.method_2960().method_9655(player.method_6099());
		// -1 when there is no tab-list entry for the player or when method_2907 is true.
		data.ping = entry == null || mc.method_2907() ? -1 : entry.method_9683();
		data.server = mc.method_6625() == null ? "" : mc.method_6625().field_1687;

		// active effects (vanilla order, no sorting) with their real colors
		data.clearEffects();
		if (PrisafenMods.EFFECTS.enabled) {
			for (class_861 effect : player.method_6120()) {
				data.effectNames.add(class_1664.method_5934(effect.method_2456()) + PrisafenHud.level(effect.method_2455()));
				data.effectTicks.add(effect.method_2453());
				// The color comes from the class_860.field_3164 entry indexed by method_2450.
				data.effectColors.add(class_860.field_3164[effect.method_2450()].method_2449());
			}
		}
		// Pearls and apples are reset and summed over field_3964 whatever the toggles; each stack
		// adds its full field_4376 count.
		data.apples = 0; data.pearls = 0;
		for (class_1071 stack : player.field_3999.field_3964) {
			if (stack != null && stack.method_3421() == class_1734.field_7089) data.pearls += stack.field_4376;
			else if (stack != null && stack.method_3421() == class_1734.field_7042) data.apples += stack.field_4376;
		}

		if (PrisafenMods.POTIONS.enabled) {             // healing potion stacks (damage value & 0xF == 5)
			// Reset only while POTIONS is on, so when it is off the last count stays in
			// data.potions.
			data.potions = 0;
			for (class_1071 stack : player.field_3999.field_3964) {
				if (stack != null && stack.method_3421() == class_1734.field_7094 && (stack.method_3440() & 0xF) == 5)
					data.potions += stack.field_4376;
			}
		}
	}

	// holds or releases the sprint key
	@Override
	public void sprint(boolean on) {
		// Sets the pressed state of the key code that method_6623 gives for field_7657, as if the
		// key were held or released.
		class_327.method_839(class_1600.method_2965().field_3823.field_7657.method_6623(), on);
	}

	// holds or releases the sneak key
	@Override
	public void sneak(boolean on) {
		class_327.method_839(class_1600.method_2965().field_3823.field_939.method_6623(), on);
	}

	// plays the named sound on the local player
	@Override
	public void sound(String name) {
		class_518 player = class_1600.method_2965().field_10310;
		// Unknown names fall back to "note.pling", and with no player nothing plays.
		if (player != null) player.method_4441(name.equals("Bell") ? "note.bassattack"
			: name.equals("Orb") ? "random.orb" : name.equals("Arrow hit") ? "random.successful_hit"
			: name.equals("Anvil") ? "random.anvil_land" : name.equals("Click") ? "random.click" : "note.pling", 0.6f, 1f);
	}

	@Override
	public void pause() {
		class_1600.method_2965().method_2952();   // the vanilla pause-menu action
	}

	@Override
	public void smoothMouse(boolean enabled) {
		// Writes the setting field field_954 directly, with no other change.
		class_1600.method_2965().field_3823.field_954 = enabled;
	}
}
