package dev.prisafen.client;

import com.mojang.authlib.GameProfile;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import net.minecraft.block.Block;
import net.minecraft.block.material.Material;
import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.EntityPlayerSP;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.network.NetworkPlayerInfo;
import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.BlockPos;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.Session;
import net.minecraftforge.client.GuiIngameForge;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;

import org.lwjgl.input.Keyboard;

/**
 * The stand-in game in singleplayer: local player "Steve" on a 16 x 16 stone floor at y 63 (chunk
 * 0,0 and its neighbours), "Alex" beside him, and the mod started the way Forge starts it.
 */
public final class ForgeWorld {
    public static final Block STONE = new Block(Material.rock);
    public static Minecraft mc;
    public static EntityPlayerSP player;
    public static EntityPlayer alex;
    public static File config;

    /** Writes the given config files (name, text, ...), builds the world, constructs and initialises the mod. */
    public static PrisafenClientMod start(String... files) throws Exception {
        File dir = Files.createTempDirectory("prisafen-forge").toFile();
        config = new File(dir, "config");
        config.mkdirs();
        for (int i = 0; i < files.length; i += 2) Files.writeString(new File(config, files[i]).toPath(), files[i + 1]);
        // An offline account, as in a development run: a name-based (version 3) id.
        GameProfile me = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Steve".getBytes(StandardCharsets.UTF_8)), "Steve");
        mc = new Minecraft(dir, new Session(me), 854, 480);
        WorldClient world = new WorldClient();
        Block.blockRegistry.register(new ResourceLocation("stone"), STONE);
        for (int x = -8; x < 8; x++) for (int z = -8; z < 8; z++) world.blocks.put(new BlockPos(x, 63, z), STONE);
        player = new EntityPlayerSP(world, me);
        alex = new EntityPlayer(world, new GameProfile(UUID.randomUUID(), "Alex"));
        place(player, 0.5, 64, 0.5);
        place(alex, 2.5, 64, 5.5);
        world.loadedEntityList.add(player);
        world.loadedEntityList.add(alex);
        mc.field_71441_e = mc.theWorld = world;
        mc.field_71439_g = mc.thePlayer = player;
        mc.renderGlobal = new RenderGlobal();
        mc.integratedServer = new IntegratedServer("New World");
        mc.netHandler = new NetHandlerPlayClient();
        for (EntityPlayer each : new EntityPlayer[]{player, alex})
            mc.netHandler.playerInfoMap.put(each.func_110124_au(), new NetworkPlayerInfo(each.func_146103_bH()));
        mc.field_71456_v = mc.ingameGUI = new GuiIngameForge(mc);
        // The game's keyboard exists from its start; no key is held.
        key(Keyboard.KEY_NONE, false);
        PrisafenClientMod mod = new PrisafenClientMod();
        mod.initialize(new FMLInitializationEvent());
        return mod;
    }

    public static void place(Entity entity, double x, double y, double z) {
        entity.field_70142_S = entity.lastTickPosX = entity.field_70165_t = entity.posX = x;
        entity.field_70137_T = entity.lastTickPosY = entity.field_70163_u = entity.posY = y;
        entity.field_70136_U = entity.lastTickPosZ = entity.field_70161_v = entity.posZ = z;
    }

    /** One client tick as the game posts it: START, then END. */
    public static void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Holds or releases a key in LWJGL's keyboard state, as its input poll would, without a window. */
    public static void key(int code, boolean down) throws ReflectiveOperationException {
        Field created = Keyboard.class.getDeclaredField("created");
        created.setAccessible(true);
        created.setBoolean(null, true);
        Field buffer = Keyboard.class.getDeclaredField("keyDownBuffer");
        buffer.setAccessible(true);
        ((ByteBuffer) buffer.get(null)).put(code, (byte) (down ? 1 : 0));
    }

    /** Waits up to 5 s for a file written by a background saver to hold the text. */
    public static String awaitFile(File file, String text) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (file.isFile()) {
                String read = Files.readString(file.toPath());
                if (read.contains(text)) return read;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(file + " never held " + text);
    }

    private ForgeWorld() {}
}
