package dev.prisafen.client.fabric;

import com.mojang.authlib.GameProfile;

import dev.prisafen.host.FabricHost;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.ByteBuffer;
import java.util.UUID;

import net.minecraft.class_1600;
import net.minecraft.class_478;
import net.minecraft.class_518;

import org.lwjgl.input.Keyboard;

/** A stand-in client in a world with the local player "Steve"; keys; tests run inside the host's mixed-in game. */
final class FabricWorld {
    private static ClassLoader game;

    static class_1600 client() throws Exception {
        key(Keyboard.KEY_NONE, false);      // the game's window comes with a keyboard
        class_1600 client = new class_1600();
        client.field_3803 = new class_478();
        client.field_10310 = new class_518(client.field_3803, new GameProfile(UUID.randomUUID(), "Steve"));
        client.field_3803.field_4541.add(client.field_10310);
        return client;
    }

    /** Marks the key as held in LWJGL's own key table, as a created keyboard would. */
    static void key(int code, boolean down) throws Exception {
        Field created = Keyboard.class.getDeclaredField("created");
        created.setAccessible(true);
        created.setBoolean(null, true);
        Field buffer = Keyboard.class.getDeclaredField("keyDownBuffer");
        buffer.setAccessible(true);
        ((ByteBuffer) buffer.get(null)).put(code, (byte) (down ? 1 : 0));
    }

    /** Runs a public static method of the test class as loaded by the host: game and mod with the mixins applied. */
    static void inGame(Class<?> test, String method) throws Throwable {
        if (game == null) game = FabricHost.boot();
        try {
            java.lang.reflect.Method run = Class.forName(test.getName(), true, game).getMethod(method);
            run.setAccessible(true);
            run.invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    private FabricWorld() {}
}
