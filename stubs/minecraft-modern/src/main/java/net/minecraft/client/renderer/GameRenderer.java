// Stand-in for the game renderer (readable name); it is also its intermediary twin class_757.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.class_1921;
import net.minecraft.class_4597;
import net.minecraft.class_757;
import net.minecraft.client.Camera;
import net.minecraft.client.CameraType;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.state.level.FirstPersonHandsAndItemsRenderState;
import net.minecraft.client.renderer.state.level.PlayerRenderState;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.BlockHitResult;

import org.lwjgl.opengl.GL11;

public class GameRenderer extends class_757 {
    public final FirstPersonHandsAndItemsRenderer hands = new FirstPersonHandsAndItemsRenderer();
    public final AvatarRenderer players = new AvatarRenderer();
    /** What this frame drew: the hand's item and the name tags, the light of the ground. */
    public SubmitNodeCollector submitted = new SubmitNodeCollector();
    public float light;

    /**
     * The world for this frame: the camera at the player and its projection, the debug shapes, the
     * outline of the targeted block in the lines layer, the players' poses and name tags (the own
     * player only out of first person) and, in first person, the main hand; then the level, drawn
     * with GL when the window has a context, lit by the time of day and the gamma option.
     */
    public void renderLevel(DeltaTracker deltaTracker) {
        Minecraft client = Minecraft.getInstance();
        float partialTick = deltaTracker.partialTick;
        CameraType view = client.options.getCameraType();
        Camera camera = (Camera) this.camera;
        camera.setup(client.player, !view.isFirstPerson(), view.isMirrored(), partialTick);
        camera.setupPerspective(0.05F, 256F, getFov(camera, partialTick, true), client.getWindow().getWidth(), client.getWindow().getHeight());
        Frustum frustum = new Frustum(camera.createProjectionMatrixForCulling());
        Gizmos.EMITTED.clear();
        client.debugRenderer.emitGizmos(frustum, camera.position.field_1352, camera.position.field_1351, camera.position.field_1350, partialTick);
        class_1921.DRAWN.clear();
        if (client.hitResult instanceof BlockHitResult hit && !client.level.getBlockState(hit.getBlockPos()).isAir()) {
            class_4597.class_4598 buffers = client.method_22940().method_23000();
            client.levelRenderer.renderHitOutline(new PoseStack(), buffers.method_73477(class_1921.method_23594()), client.getCameraEntity(),
                    camera.position.field_1352, camera.position.field_1351, camera.position.field_1350, hit.getBlockPos(), client.level.getBlockState(hit.getBlockPos()), 0x66000000);
            buffers.method_22993();
        }
        submitted = new SubmitNodeCollector();
        players.arms.clear();
        for (Entity entity : client.level.entities) {
            if (entity instanceof Avatar avatar && (avatar != client.player || !view.isFirstPerson())) {
                players.extractRenderState(avatar, partialTick);
                players.submit(avatar, submitted);
            }
        }
        if (view.isFirstPerson()) {
            hands.submitArmWithItem(new PlayerRenderState(), new FirstPersonHandsAndItemsRenderState(), partialTick, camera.pitch,
                    InteractionHand.MAIN_HAND, 0F, client.player.getMainHandItem(), 0F, new PoseStack(), submitted, 0xF000F0);
        }
        // The sun is highest at tick 6000 of the day and gone at 18000; the gamma option lifts the dark.
        long time = client.level.getOverworldClockTime();
        float sun = (float) Math.cos((time % 24000 - 6000) / 24000.0 * 2 * Math.PI) * 0.5F + 0.5F;
        float dark = Math.max(0.1F, sun);
        light = Math.min(1F, dark + (1 - (float) Math.pow(1 - dark, 4) - dark) * client.options.gamma().get().floatValue());
        if (client.getWindow().getWindow() == 0L) return;
        int width = client.getWindow().width, height = client.getWindow().height;
        // Sky over a chequered ground.
        GL11.glViewport(0, 0, width, height);
        GL11.glClearColor(0.02F + 0.34F * sun, 0.03F + 0.52F * sun, 0.08F + 0.67F * sun, 1F);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        for (int x = 0; x < width; x += 32) {
            for (int y = 0; y < height / 2; y += 32) {
                GL11.glScissor(x, y, 32, 32);
                float shade = (x + y) / 32 % 2 == 0 ? 0.45F : 0.35F;
                GL11.glClearColor(0.2F * light, shade * light, 0.15F * light, 1F);
                GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
            }
        }
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
    }
}
