package dev.prisafen.client.fabric;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.class_1600;
import net.minecraft.class_478;
import net.minecraft.class_518;

/** A stand-in client in a world, with the local player "Steve". */
final class FabricWorld {
    static class_1600 client() {
        class_1600 client = new class_1600();
        client.field_3803 = new class_478();
        client.field_10310 = new class_518(client.field_3803, new GameProfile(UUID.randomUUID(), "Steve"));
        client.field_3803.field_4541.add(client.field_10310);
        return client;
    }

    private FabricWorld() {}
}
