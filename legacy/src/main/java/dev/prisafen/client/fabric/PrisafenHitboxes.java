/*
 * Picks the hitbox colour for an entity from the HITBOXES mod settings, returning 0 when no box
 * should be drawn. Players are checked first, using the friend or player colour, then projectiles,
 * then item entities. Other living entities except armor stands (class_2636) use the mob colour.
 */
package dev.prisafen.client.fabric;

import dev.prisafen.client.mods.PrisafenMods;

import net.minecraft.class_1417;
import net.minecraft.class_1699;
import net.minecraft.class_2636;
import net.minecraft.class_864;
import net.minecraft.class_964;
import net.minecraft.class_988;

/** Hitbox colours per entity kind. */
public final class PrisafenHitboxes {
	/** argb for this entity or 0 (no box). */
	public static int color(class_864 entity) {
		PrisafenMods.Mod mod = PrisafenMods.HITBOXES;
		// Invisible entities (method_4446) never get a box.
		if (!mod.enabled || entity.method_4446()) return 0;
		if (entity instanceof class_988 player) {
			if (!mod.on("players")) return 0;
			// Friends are matched by profile name against the "friends" setting.
			return mod.get(mod.get("friends").contains(player.method_8429().getName()) ? "friend" : "player").color();
		}
		if (entity instanceof class_1417) return mod.on("projectiles") ? mod.get("projectile").color() : 0;
		// Item entities reuse the mob colour, gated by the "items" switch.
		if (entity instanceof class_964) return mod.on("items") ? mod.get("mob").color() : 0;
		if (entity instanceof class_1699 && !(entity instanceof class_2636) && mod.on("mobs")) return mod.get("mob").color();
		return 0;
	}

	private PrisafenHitboxes() {}
}
