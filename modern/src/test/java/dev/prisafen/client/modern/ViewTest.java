/*
 * Every test hands the name of a public static method to Fixture.inGame, and that method holds the
 * real checks; started does the class setup in the same way, building a world first and then
 * starting the client on its own view folder. frame() renders one level frame and returns the
 * renderer, so a check can read what that frame recorded: its light, the submitted name tags and
 * items, the arm poses and the camera, or the shapes left in Gizmos.EMITTED and class_1921.DRAWN.
 * The mods are shared PrisafenMods fields, and the checks mostly switch theirs off again and
 * remove the players they added.
 */
package dev.prisafen.client.modern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenMods;
import dev.prisafen.client.ui.PrisafenHands;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_3489;
import net.minecraft.class_9801;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.BlockHitResult;

import org.joml.Vector3f;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The view and combat mods, through the mixins as the game's tick and frame call what they hook. */
class ViewTest {
    @BeforeAll
    static void start() throws Throwable {
        // Setup goes through Fixture.inGame in the same way as each check.
        Fixture.inGame(ViewTest.class, "started");
    }

    public static void started() throws Exception {
        Fixture.world();
        // The world is built before the start, and one HUD tick follows the start.
        Fixture.start(Fixture.folder("view"));
        PrisafenHud.tick(true);
    }

    /** One frame of the world. */
    private static GameRenderer frame() {
        // Renders the level once with the value method_61966 gives. Returning the renderer lets a
        // check read what this one frame left on it.
        GameRenderer renderer = (GameRenderer) Fixture.client.field_1773;
        renderer.renderLevel(Fixture.client.method_61966());
        return renderer;
    }

    @Test
    void fullbrightAndTheTimeChangerLightTheWorld() throws Throwable {
        Fixture.inGame(ViewTest.class, "light");
    }

    public static void light() {
        // The clock starts at 15000, away from the 6000 the time changer shows, so the check can
        // tell the shown time from the counted one. Gamma goes from 0.5 to 16.0 once fullbright is
        // on, and the frame's light then reads 1.
        Fixture.client.level.clock.ticks = 15000;
        assertEquals(0.5, Fixture.client.options.gamma().get());
        PrisafenMods.FULLBRIGHT.enabled = true;
        assertEquals(16.0, Fixture.client.options.gamma().get());
        assertEquals(1f, frame().light);
        PrisafenMods.FULLBRIGHT.enabled = false;
        // The time changer shows noon while the world's own clock keeps counting.
        PrisafenMods.TIME.enabled = true;
        assertEquals(6000, Fixture.client.level.getOverworldClockTime());
        // One tick moves the real clock from 15000 to 15001, while the shown time stays at noon.
        Fixture.client.tick();
        assertEquals(15001, Fixture.client.level.clock.ticks);
        PrisafenMods.TIME.enabled = false;
    }

    /** Alex, standing on the floor two blocks ahead of the player, added to the level. */
    private static Player alex() {
        // z 2.5 is the middle of the block column at z 2, and y 64 is just above the y 63 row
        // where the block checks put their grass.
        Player alex = new Player();
        alex.profile = new GameProfile(UUID.randomUUID(), "Alex");
        alex.z = 2.5;
        alex.y = 64;
        Fixture.client.level.entities.add(alex);
        return alex;
    }

    @Test
    void hitboxesAndTheBlockFillAreDrawnInTheDebugPass() throws Throwable {
        Fixture.inGame(ViewTest.class, "debugShapes");
    }

    public static void debugShapes() {
        Player alex = alex();
        LevelChunk chunk = new LevelChunk();
        // The hit result aims at one grass block at (0, 63, 1), stored in the chunk under key 0.
        // This gives the outline and its fill a target.
        chunk.blocks.put(List.of(0, 63, 1), new Block("grass_block", 0x7FB238).defaultBlockState());
        Fixture.client.level.chunks.put(0L, chunk);
        Fixture.client.hitResult = new BlockHitResult(new BlockPos(0, 63, 1));
        PrisafenMods.HITBOXES.enabled = true;
        PrisafenMods.OUTLINE.enabled = true;
        // fill is set through the mod's setting as the text true. With OUTLINE on, the frame then
        // fills the targeted block as well as outlining it.
        PrisafenMods.OUTLINE.get("fill").set("true");
        frame();
        // The local player is left out in first person.
        assertEquals(2, Gizmos.EMITTED.size());
        // Two shapes are expected. The first is Alex's hitbox as a 2-wide stroke in 0xFFEF5B72;
        // the second is the block fill in 0x4055B8F5, whose top byte 0x40 makes it mostly
        // see-through.
        assertEquals(GizmoStyle.stroke(0xFFEF5B72, 2f), Gizmos.EMITTED.get(0)[1]);
        assertEquals(0x4055B8F5, ((GizmoStyle) Gizmos.EMITTED.get(1)[1]).fill());
        PrisafenMods.HITBOXES.enabled = false;
        PrisafenMods.OUTLINE.enabled = false;
        // With both mods off, the next frame leaves EMITTED empty, so EMITTED holds only the
        // current frame's shapes.
        frame();
        assertTrue(Gizmos.EMITTED.isEmpty());
        Fixture.client.level.entities.remove(alex);
    }

    @Test
    void blockOutlineDrawsTheTargetedBlocksOutlineInItsColourAndWidth() throws Throwable {
        Fixture.inGame(ViewTest.class, "outline");
    }

    public static void outline() {
        LevelChunk chunk = new LevelChunk();
        chunk.blocks.put(List.of(0, 63, 1), new Block("grass_block", 0x7FB238).defaultBlockState());
        Fixture.client.level.chunks.put(0L, chunk);
        Fixture.client.hitResult = new BlockHitResult(new BlockPos(0, 63, 1));
        // Colour and width are set while the mod is still off. The first frame must keep the
        // game's own outline, 1 wide in 0x66000000. Only once the mod is enabled does the text 6
        // px give width 6 and ffff0000 give 0xFFFF0000.
        PrisafenMods.OUTLINE.get("color").set("ffff0000");
        PrisafenMods.OUTLINE.get("width").set("6 px");
        frame();
        assertEquals(List.of(1f, 0x66000000), outlines());
        PrisafenMods.OUTLINE.enabled = true;
        frame();
        assertEquals(List.of(6f, 0xFFFF0000), outlines());
        PrisafenMods.OUTLINE.enabled = false;
    }

    /** The width and colour of the one outline the frame drew. */
    private static List<Object> outlines() {
        // Fails unless exactly one draw was recorded, then returns that draw's width and the
        // colour of its first vertex.
        assertEquals(1, class_1921.DRAWN.size());
        return List.of(class_1921.DRAWN.get(0)[0], ((class_9801) class_1921.DRAWN.get(0)[1]).colors.get(0));
    }

    @Test
    void theOwnNameTagShowsInThirdPersonWhileItsRowIsOn() throws Throwable {
        Fixture.inGame(ViewTest.class, "ownNameTag");
    }

    public static void ownNameTag() {
        // Third person from behind is where the own tag can show. The finally turns the row back
        // on and returns the camera to first person even when an assert fails, since the other
        // checks start from both.
        Fixture.client.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        try {
            assertTrue(frame().submitted.nameTags.contains("Player"));
            PrisafenModernClient.ownNametag = false;
            assertFalse(frame().submitted.nameTags.contains("Player"));
        } finally {
            PrisafenModernClient.ownNametag = true;
            Fixture.client.options.setCameraType(CameraType.FIRST_PERSON);
        }
    }

    @Test
    void theAttackKeyAttacksWithTheMaceTheSwapHelperTakes() throws Throwable {
        Fixture.inGame(ViewTest.class, "swap");
    }

    public static void swap() {
        Player alex = alex();
        // Yaw and pitch 0 aim the player straight along z at Alex.
        Fixture.player.yaw = 0;
        Fixture.player.pitch = 0;
        // The twin's slot 0 holds an item with the tag field_42612, and slot 3 holds field_49814.
        // With SWAP on, one left click and one tick must send the attack on Alex from hotbar slot
        // 3.
        Fixture.twin.inventory.items[0] = new class_1799();
        Fixture.twin.inventory.items[0].type = new class_1792();
        Fixture.twin.inventory.items[0].tags.add(class_3489.field_42612);
        Fixture.twin.inventory.items[3] = new class_1799();
        Fixture.twin.inventory.items[3].type = class_1802.field_49814;
        PrisafenMods.SWAP.enabled = true;
        KeyMapping.click(new InputConstants.Key("key.mouse.left"));
        Fixture.client.tick();
        assertEquals("Alex with hotbar slot 3", Fixture.client.gameMode.attacks.get(0));
        PrisafenMods.SWAP.enabled = false;
        Fixture.client.level.entities.remove(alex);
    }

    @Test
    void anAttackOnALivingTargetIsAHitOfItsReachThatRingsInRange() throws Throwable {
        Fixture.inGame(ViewTest.class, "hit");
    }

    public static void hit() {
        Player alex = alex();
        Fixture.player.yaw = 0;
        Fixture.player.pitch = 0;
        PrisafenMods.REACH.enabled = true;
        PrisafenMods.RANGE_PING.enabled = true;
        // from is set to 2 blocks. The measured 2.20 (Alex's middle at 2.5 less the 0.3 to the
        // front of his box) lies past it, so the hit sound plays, and the HUD shows the distance
        // with two decimals.
        PrisafenMods.RANGE_PING.get("from").set("2 blocks");
        List<SimpleSoundInstance> played = Fixture.client.soundManager.played;
        // Sounds are counted from this index on, so sounds from earlier checks don't disturb the
        // index lookups below.
        int sounds = played.size();
        KeyMapping.click(new InputConstants.Key("key.mouse.left"));
        Fixture.client.tick();
        // From the eyes straight ahead to the front of Alex's box, 0.3 blocks before his middle.
        assertEquals("entity.arrow.hit_player", played.get(sounds).sound().name());
        GuiGraphicsExtractor frame = Fixture.hud();
        assertTrue(frame.texts.contains("2.20 blocks"), frame.texts::toString);
        // A target still hurt from the last hit records none.
        alex.hurtTime = 3;
        KeyMapping.click(new InputConstants.Key("key.mouse.left"));
        Fixture.client.tick();
        // There is still only one more sound than before both clicks: the second click, on a
        // target with hurtTime 3, plays nothing.
        assertEquals(sounds + 1, played.size());
        PrisafenMods.REACH.enabled = false;
        PrisafenMods.RANGE_PING.enabled = false;
        // Puts from back to 2.5 blocks and clears the recorded attacks, since the swap check reads
        // its attack at index 0.
        PrisafenMods.RANGE_PING.get("from").set("2.5 blocks");
        Fixture.client.level.entities.remove(alex);
        Fixture.client.gameMode.attacks.clear();
    }

    @Test
    void aRaisedShieldShowsTheHeldItemPoseUntilTheShieldDelayEnds() throws Throwable {
        Fixture.inGame(ViewTest.class, "shield");
    }

    public static void shield() {
        Player alex = alex();
        alex.equipment.put(EquipmentSlot.OFFHAND, new ItemStack(Items.SHIELD));
        alex.usedHand = InteractionHand.OFF_HAND;
        PrisafenMods.SHIELD_DELAY.enabled = true;
        // With no ping known the delay is 5 ticks.
        alex.ticksUsingItem = 4;
        // Entry 1 of Alex's recorded arm poses is the one checked. At 4 ticks of use it still
        // shows ITEM, and from the fifth tick it shows BLOCK.
        assertEquals(HumanoidModel.ArmPose.ITEM, frame().players.arms.get(alex)[1]);
        alex.ticksUsingItem = 5;
        assertEquals(HumanoidModel.ArmPose.BLOCK, frame().players.arms.get(alex)[1]);
        PrisafenMods.SHIELD_DELAY.enabled = false;
        Fixture.client.level.entities.remove(alex);
    }

    @Test
    void theFightCameraHoldsTheThirdPersonCameraCloser() throws Throwable {
        Fixture.inGame(ViewTest.class, "fightCamera");
    }

    public static void fightCamera() {
        PrisafenMods.FIGHT_CAM.enabled = true;
        // A click, then hurtTime 10 before the HUD tick, sets the fight camera off, which switches
        // to third person from behind.
        PrisafenHud.clicked(true);
        Fixture.player.hurtTime = 10;
        PrisafenHud.tick(true);
        assertEquals(CameraType.THIRD_PERSON_BACK, Fixture.client.options.getCameraType());
        // The usual 4 blocks, held at the first step of its easing out from 1.
        assertEquals(1.75, ((Camera) frame().method_19418()).distance, 1e-4);
        PrisafenMods.FIGHT_CAM.enabled = false;
        // Switching the mod off and ticking again returns the camera to first person.
        PrisafenHud.tick(true);
        assertEquals(CameraType.FIRST_PERSON, Fixture.client.options.getCameraType());
        Fixture.player.hurtTime = 0;
    }

    @Test
    void theVisualRatioStretchesTheProjection() throws Throwable {
        Fixture.inGame(ViewTest.class, "ratio");
    }

    public static void ratio() {
        PrisafenMods.RATIO.enabled = true;
        Camera camera = (Camera) frame().method_19418();
        // m11 / m00 of a perspective matrix is its width-to-height ratio. It reads 4/3 while RATIO
        // is on, for both the drawing matrix and the culling one, and 854/480 for the window once
        // the mod is off.
        assertEquals(4 / 3f, camera.projection.m11() / camera.projection.m00(), 1e-4);
        assertEquals(4 / 3f, camera.projection.m11() / camera.createProjectionMatrixForCulling().m00(), 1e-4);
        PrisafenMods.RATIO.enabled = false;
        assertEquals(854 / 480f, camera.projection.m11() / ((Camera) frame().method_19418()).projection.m00(), 1e-4);
    }

    @Test
    void effectIconsShowTheTimeLeftOrHideTheGamesIcons() throws Throwable {
        Fixture.inGame(ViewTest.class, "effects");
    }

    public static void effects() {
        // Speed with 600 ticks left and amplifier 1. At 20 ticks a second that is 30 seconds, and
        // amplifier 1 shows as level 2.
        Fixture.player.effects.add(new MobEffectInstance(new Holder<>(new MobEffect("Speed", true, 0x33EBFF)), 600, 1));
        PrisafenMods.EFFECTS.enabled = true;
        GuiGraphicsExtractor frame = Fixture.hud();
        // 30 seconds and level 2 over the game's icon at the right edge.
        assertTrue(frame.texts.containsAll(List.of("30", "2")), frame.texts::toString);
        // The frame is drawn at twice GUI size. Pixel 804 is 25 GUI units in from the right edge
        // of a 427-unit-wide screen, and the check reads it two pixels down, where the game's icon
        // shows the colour 0x33EBFF.
        assertEquals(0xFF33EBFF, frame.frame.getRGB(2 * (427 - 25), 2));
        PrisafenMods.EFFECTS.get("hide").set("true");
        frame = Fixture.hud();
        // With hide on, that pixel is 0, so the game's icon is no longer drawn there.
        assertEquals(0, frame.frame.getRGB(2 * (427 - 25), 2));
        PrisafenMods.EFFECTS.get("hide").set("false");
        Fixture.player.effects.clear();
    }

    @Test
    void theGamesCrosshairGivesWayToTheCustomOne() throws Throwable {
        Fixture.inGame(ViewTest.class, "gameCrosshair");
    }

    public static void gameCrosshair() {
        // The custom cross leaves a gap at the centre, where the game's is white.
        assertEquals(0xFFFFFFFF, Fixture.hud().frame.getRGB(427, 240));
        PrisafenMods.CROSSHAIR.enabled = true;
        // (427, 240) is the middle of the 854 × 480 frame.
        assertNotEquals(0xFFFFFFFF, Fixture.hud().frame.getRGB(427, 240));
        PrisafenMods.CROSSHAIR.enabled = false;
    }

    @Test
    void theHandIsMovedAsSetAndHiddenWhileZooming() throws Throwable {
        Fixture.inGame(ViewTest.class, "hand");
    }

    public static void hand() {
        ItemStack sword = new ItemStack(new Item());
        sword.tags.add(ItemTags.SWORDS);
        Fixture.player.equipment.put(EquipmentSlot.MAINHAND, sword);
        // A right-hand size of 120 shows as a scale of 1.2 on the first item the frame submits.
        // The size goes back to 100 before zooming.
        PrisafenHands.set(PrisafenHands.RIGHT, PrisafenHands.SIZE, 120);
        assertEquals(1.2f, frame().submitted.items.get(0).pose().getScale(new Vector3f()).x, 1e-4);
        PrisafenHands.set(PrisafenHands.RIGHT, PrisafenHands.SIZE, 100);
        PrisafenMods.ZOOM.enabled = true;
        // Holding the zoom key is done by adding its code to InputConstants.DOWN. The HUD tick
        // picks it up and the next frame submits no hand items; clearing the keys and ticking
        // again brings them back.
        InputConstants.DOWN.add(PrisafenKeys.code(PrisafenMods.ZOOM.get("key").value()));
        PrisafenHud.tick(true);
        assertTrue(frame().submitted.items.isEmpty());
        InputConstants.DOWN.clear();
        PrisafenHud.tick(true);
        assertFalse(frame().submitted.items.isEmpty());
    }
}
