/*
 * Picks the hitbox colour for an entity from the HITBOXES mod settings, returning 0 when no box
 * should be drawn. Players are checked first, using the friend or player colour, then projectiles,
 * then item entities. Other living entities except class_1531 use the mob colour.
 */
package dev.prisafen.client.modern;

import dev.prisafen.client.mods.PrisafenMods;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1676;

/** Hitbox colours per entity kind. */
public final class PrisafenHitboxes {
	/** argb for this entity or 0 (no box). */
	public static int color(class_1297 entity) {
		PrisafenMods.Mod m = PrisafenMods.HITBOXES;
		// Entities for which `method_5767` is true never get a box.
		if (!m.enabled || entity.method_5767()) return 0;
		if (entity instanceof class_1657 player) {
			if (!m.on("players")) return 0;
			// Friends are matched by profile name against the "friends" setting.
			return m.get(m.get("friends").contains(player.method_7334().getName()) ? "friend" : "player").color();
		}
		if (entity instanceof class_1676) return m.on("projectiles") ? m.get("projectile").color() : 0;
		// Item entities reuse the mob colour, gated by the "items" switch.
		if (entity instanceof class_1542) return m.on("items") ? m.get("mob").color() : 0;
		if (entity instanceof class_1309 && !(entity instanceof class_1531) && m.on("mobs")) return m.get("mob").color();
		return 0;
	}

	private PrisafenHitboxes() {}
}
