package dev.prisafen.client.fabric;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1600;

import org.junit.jupiter.api.Test;
import org.lwjgl.input.Keyboard;

/**
 * The game loaded as Fabric loads it: the mixins of the mod's mixin config applied through the
 * hand-written refmap (a mixin that does not apply fails the class load), then the start.
 */
class FabricMixinTest {
    @Test
    void everyMixinAppliesAndTheClientStarts() throws Throwable {
        System.setProperty("fabric.gameDir", System.getProperty("java.io.tmpdir") + "/prisafen-fabric-host-test");
        FabricWorld.inGame(FabricMixinTest.class, "start");
    }

    public static void start() throws Exception {
        dev.prisafen.host.FabricStart.run(new String[0]);
    }

    @Test
    void theMenuKeyOpensAndClosesTheMenu() throws Throwable {
        FabricWorld.inGame(FabricMixinTest.class, "menuKey");
    }

    private static void tick(class_1600 client, int key, boolean down) throws Exception {
        FabricWorld.key(key, down);
        client.method_2954();
    }

    public static void menuKey() throws Exception {
        class_1600 client = FabricWorld.client();
        PrisafenFabricClient.clientMenuEnabled = true;
        PrisafenFabricClient.menuKey = "RSHIFT";
        tick(client, Keyboard.KEY_RSHIFT, true);
        assertTrue(client.field_3816 instanceof PrisafenFabricScreen);
        tick(client, Keyboard.KEY_RSHIFT, false);
        tick(client, Keyboard.KEY_RSHIFT, true);
        assertNull(client.field_3816);
        // With the client menu off, the key alone does nothing and Ctrl + key opens it.
        PrisafenFabricClient.clientMenuEnabled = false;
        tick(client, Keyboard.KEY_RSHIFT, false);
        tick(client, Keyboard.KEY_RSHIFT, true);
        assertNull(client.field_3816);
        tick(client, Keyboard.KEY_LCONTROL, true);
        assertTrue(client.field_3816 instanceof PrisafenFabricScreen);
        FabricWorld.key(Keyboard.KEY_LCONTROL, false);
        FabricWorld.key(Keyboard.KEY_RSHIFT, false);
    }
}
