/*
 * Builds one class_519 per skin id and reuses it until field_3803 changes identity; at that point
 * entity() drops both maps. ENTITIES looks up entities by skin id, and SKINS maps each entity back
 * to its skin for skinOf. render sets the entity's animation fields from gait and tilt, builds a
 * transform that puts the feet at feetX/feetY, draws through the client's dispatcher, and then
 * resets the render state.
 */
package dev.prisafen.client.fabric;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.class_519;

/** Renders a skin on a detached player entity, one entity per skin and
 *  world. */
public final class PrisafenFabricSkinPreview {
    private static final Map<String, class_519> ENTITIES = new HashMap<String, class_519>();
    /**
     * Keyed by object identity, so only the exact entity from ENTITIES finds its skin.
     */
    private static final Map<Object, PrisafenFabricSkins.Skin> SKINS = new IdentityHashMap<Object, PrisafenFabricSkins.Skin>();
    private static Object world;

    /** The skin behind a preview entity, or null. */
    public static PrisafenFabricSkins.Skin skinOf(Object entity) {
        // With no previews built, any argument gives null without a lookup.
        return SKINS.isEmpty() ? null : SKINS.get(entity);
    }

    /** Renders the skin with its feet at feetX/feetY, scaled to height,
     *  turned by spin degrees and animated by gait (seconds) and tilt. */
    public static void render(PrisafenFabricSkins.Skin skin, float feetX, float feetY,
                              float height, float spin, float gait, float tilt) {
        net.minecraft.class_1600 client = net.minecraft.class_1600.method_2965();
        // entity() needs both fields: field_3803 to build in and field_10310 for placement.
        if (client.field_3803 == null || client.field_10310 == null) return;
        class_519 entity = entity(client, skin);
        // Gait seconds times 20, so a gait of 1.5 gives 30.
        entity.field_3220 = (int) (gait * 20);
        // Runs from 0.12 at tilt 0 to 0.40 at tilt 1.
        float swing = 0.12F + tilt * 0.28F;
        entity.field_6748 = swing;
        entity.field_6749 = swing;
        // Grows with gait at a rate of 2.2 plus twice the tilt.
        entity.field_6750 = gait * (2.2F + tilt * 2);
        entity.field_6757 = 0;
        entity.field_6756 = 0;
        // These sine waves use amplitudes 12 and 4 and rates 0.9 and 0.7 per gait second.
        entity.field_6758 = entity.field_6759 = (float) Math.sin(gait * 0.9F) * 12;
        entity.field_3194 = 0;
        entity.field_3258 = 0;
        entity.field_3193 = entity.field_3195 = (float) Math.sin(gait * 0.7F) * 4;

        // For example, a height of 90 gives a scale of 50. The negative X scale mirrors the
        // drawing.
        float scale = height / 1.8F;
        net.minecraft.class_2403.method_9834();
        net.minecraft.class_2403.method_9840();
        net.minecraft.class_2403.method_9791();
        net.minecraft.class_2403.method_9816(feetX, feetY, 100);
        net.minecraft.class_2403.method_9800(-scale, scale, scale);
        net.minecraft.class_2403.method_9817(180, 0, 0, 1);
        // method_846 runs between a +135 and a -135 turn about Y, so it sees a rotated frame and
        // the entity draw does not.
        net.minecraft.class_2403.method_9817(135, 0, 1, 0);
        net.minecraft.class_328.method_846();
        net.minecraft.class_2403.method_9817(-135, 0, 1, 0);
        net.minecraft.class_2403.method_9817(-8, 1, 0, 0);
        net.minecraft.class_2403.method_9817(spin, 0, 1, 0);
        net.minecraft.class_550 dispatcher = client.method_9390();
        // method_10202 is set to false only around this one draw and put back to true afterwards.
        dispatcher.method_10199(180);
        dispatcher.method_10202(false);
        dispatcher.method_12446(entity, 0D, 0D, 0D, 0, 1F, false);
        dispatcher.method_10202(true);
        net.minecraft.class_2403.method_9792();
        net.minecraft.class_328.method_843();
        // Put the render state back the way the rest of the GUI expects it.
        net.minecraft.class_2403.method_9789();
        net.minecraft.class_2403.method_9835(net.minecraft.class_629.field_2301);
        net.minecraft.class_2403.method_9856();
        net.minecraft.class_2403.method_9835(net.minecraft.class_629.field_2300);
        net.minecraft.class_2403.method_9855();
    }

    private static class_519 entity(net.minecraft.class_1600 client, PrisafenFabricSkins.Skin skin) {
        // Compared by identity. A new field_3803 drops every cached entity and skin pair before
        // the lookup.
        if (world != client.field_3803) {
            ENTITIES.clear();
            SKINS.clear();
            world = client.field_3803;
        }
        class_519 entity = ENTITIES.get(skin.id);
        if (entity == null) {
            com.mojang.authlib.GameProfile profile =
                new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(),
                    skin.name.isEmpty() ? "Skin" : skin.name);
            entity = new class_519(client.field_3803, profile);
            // Show every model part.
            entity.method_2561()
                .method_12755(dev.prisafen.client.fabric.mixin.PlayerPartsAccessor.prisafen$parts(), (byte) 127);
            // Placed far below the world.
            entity.method_2523(client.field_10310.field_3252, -4096, client.field_10310.field_3254, 0, 0);
            // Both maps are filled together so that skinOf finds the skin for this entity.
            ENTITIES.put(skin.id, entity);
            SKINS.put(entity, skin);
        }
        return entity;
    }

    private PrisafenFabricSkinPreview() {}
}
