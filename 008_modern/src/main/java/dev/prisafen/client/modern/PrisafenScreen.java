/*
 * Hosts the PRISAFEN menu as a non-pausing Minecraft screen. It forwards window size, mouse,
 * scroll, key and character input to an PrisafenMenu, and answers the menu's host callbacks for the
 * username, version label, click sound, closing and opening the HUD editor. Each frame the menu is
 * drawn into a shared off-screen surface, which is then drawn with the menu's open progress. The
 * player face and skin previews are rendered over it. After input that can change focus, the
 * static typing flag is refreshed from the menu.
 */
package dev.prisafen.client.modern;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;

public final class PrisafenScreen extends Screen implements PrisafenMenu.Host {
    /**
     * Mirrors menu.wantsText(). It is refreshed after clicks, key presses and removal, but not
     * after typed characters or scrolling.
     */
    public static boolean typing;

    private final PrisafenMenu menu = new PrisafenMenu(this);
    /**
     * Static, so every instance of this screen shares one surface; it is created lazily on the
     * first render.
     */
    private static PrisafenSurface surface;
    /**
     * Keeps the skin refresh to once per screen instance, since init runs again on every resize.
     */
    private boolean skinsRequested;
    private PlayerModel<?> wideModel;
    private PlayerModel<?> slimModel;

    public PrisafenScreen() {
        super(Component.literal("PRISAFEN"));
    }

    @Override
    protected void init() {
        menu.resize(width, height);
        if (!skinsRequested) { skinsRequested = true; PrisafenSkins.refresh(); }
        // The models are baked once per instance, and each slot picks the wide or slim one by its
        // skin's slim flag.
        if (wideModel == null) {
            wideModel = new PlayerModel<>(minecraft.getEntityModels().bakeLayer(ModelLayers.PLAYER), false);
            slimModel = new PlayerModel<>(minecraft.getEntityModels().bakeLayer(ModelLayers.PLAYER_SLIM), true);
            slimModel.young = wideModel.young = false;
        }
    }

    @Override
    public void removed() {
        // The menu is closed first, so syncTyping records its state after closing.
        menu.closed();
        syncTyping();
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        // Without a world there is nothing to blur, so the vanilla background is used instead.
        if (minecraft.level == null) {
            super.renderBackground(graphics, mouseX, mouseY, delta);
            return;
        }
        renderBlurredBackground(delta);
        // Alpha grows with the open progress. At full open the top is 64 and the bottom 64 + 32 =
        // 96, so the same base colour darkens toward the bottom.
        int tint = (int) (menu.openProgress() * 64);
        graphics.fillGradient(0, 0, width, height, tint << 24 | 0x07111D, (tint + tint / 2) << 24 | 0x07111D);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        super.render(graphics, mouseX, mouseY, delta);
        float guiScale = (float) minecraft.getWindow().getGuiScale();
        float open = menu.openProgress();
        float[] bounds = menu.bounds();
        // Snaps the origin to a physical pixel: with bounds[0] = 10.3 at scale 2, floor(20.6) = 20
        // gives 10.0. Width and height are measured from the snapped corner so the far edges stay
        // in place.
        float left = (float) Math.floor(bounds[0] * guiScale) / guiScale;
        float top = (float) Math.floor(bounds[1] * guiScale) / guiScale;
        if (surface == null) surface = new PrisafenSurface("menu", false);
        surface.update(left, top, bounds[2] - left, bounds[3] - top, guiScale, 20L, "", () -> menu.draw(mouseX, mouseY));
        // The surface size is in physical pixels, so it is divided by the GUI scale to get GUI
        // units.
        surface.draw(graphics, left, top, surface.width / guiScale, surface.height / guiScale, open);
        // The face and skin models appear only once the open animation passes 60%.
        if (open > 0.6F) {
            drawHead(graphics);
            for (PrisafenMenu.ModelSlot slot : menu.models()) drawModel(graphics, slot);
        }
    }

    private void drawHead(GuiGraphics graphics) {
        if (minecraft.player == null) return;
        float[] head = menu.avatar();
        graphics.pose().pushPose();
        graphics.pose().translate(head[0], head[1], 0.0F);
        graphics.pose().scale(head[2] / 16.0F, head[2] / 16.0F, 1.0F);
        PlayerFaceRenderer.draw(graphics, minecraft.player.getSkin(), 0, 0, 16);
        graphics.pose().popPose();
    }

    private void drawModel(GuiGraphics graphics, PrisafenMenu.ModelSlot slot) {
        ResourceLocation texture = slot.skin.texture();
        if (texture == null) return;
        // Sizes the model from the slot height: a slot 85 tall gives 0.97 * 85 / 2.125 = 38.8.
        float scale = 0.97F * (slot.bottom - slot.top) / 2.125F;
        renderSkinModel(graphics, slot.skin.slim ? slimModel : wideModel, texture, scale, slot.spin,
                slot.left, slot.top, slot.right, slot.bottom);
    }

    private static void renderSkinModel(
            GuiGraphics graphics, PlayerModel<?> model, ResourceLocation texture, float scale, float spin,
            int left, int top, int right, int bottom
    ) {
        // This flush draws pending GUI quads before the scissor starts. The second flush draws the
        // model while the scissor and entity lighting still apply.
        graphics.flush();
        graphics.enableScissor(left, top, right, bottom);
        PoseStack pose = graphics.pose();
        pose.pushPose();
        // Anchors the model at the bottom centre of the slot and raises it in z above the flat
        // GUI.
        pose.translate((left + right) / 2.0F, bottom, 100.0F);
        pose.scale(scale, scale, scale);
        pose.translate(0.0F, -0.0625F, 0.0F);
        // Tilts the model 5 degrees about a pivot 1.0625 units up, then spins it about the
        // vertical axis by slot.spin degrees.
        pose.rotateAround(Axis.XP.rotationDegrees(-5.0F), 0.0F, -1.0625F, 0.0F);
        pose.mulPose(Axis.YP.rotationDegrees(spin));
        Lighting.setupForEntityInInventory(Axis.XP.rotationDegrees(-5.0F));
        pose.pushPose();
        // Flips z and shifts the model 1.5 units along y in its scaled space.
        pose.scale(1.0F, 1.0F, -1.0F);
        pose.translate(0.0F, -1.5F, 0.0F);
        VertexConsumer consumer = graphics.bufferSource().getBuffer(model.renderType(texture));
        model.renderToBuffer(pose, consumer, 0xF000F0, OverlayTexture.NO_OVERLAY);
        pose.popPose();
        graphics.flush();
        // Switches lighting back to the 3D item setup before the pose and scissor are popped.
        Lighting.setupFor3DItems();
        pose.popPose();
        graphics.disableScissor();
    }

    private void syncTyping() {
        typing = menu.wantsText();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The menu first gets the button mapped through PrisafenKeys. Only if it declines does a
        // right click go to rightClick and a left click to click; other buttons fall back to
        // Screen.
        if (menu.mouse(PrisafenKeys.button(button))) return true;
        if (button == 1) {
            menu.rightClick((int) mouseX, (int) mouseY);
            syncTyping();
            return true;
        }
        if (button != 0) return super.mouseClicked(mouseX, mouseY, button);
        menu.click((int) mouseX, (int) mouseY);
        syncTyping();
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return menu.scroll(scrollY);
    }

    @Override
    public boolean keyPressed(int key, int scanCode, int modifiers) {
        // The flags follow GLFW key codes: 256 is escape, 257 and 335 are enter and keypad enter,
        // and 259 is backspace. Keys the menu does not use fall back to Screen.
        boolean used = menu.key(key, key == 256, key == 257 || key == 335, key == 259);
        syncTyping();
        return used || super.keyPressed(key, scanCode, modifiers);
    }

    @Override
    public boolean charTyped(char character, int modifiers) {
        return menu.typed(character) || super.charTyped(character, modifiers);
    }

    @Override
    public String username() {
        return minecraft.getUser().getName();
    }

    @Override
    public String versionLabel() {
        return PrisafenVersion.LABEL;
    }

    @Override
    public void playClick() {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    @Override
    public void close() {
        // Closing requested by the menu goes through the same onClose path as any other close.
        onClose();
    }

    @Override
    public void openHudEditor() {
        // Replacing the screen makes Minecraft call removed(), which closes the menu and refreshes
        // the typing flag.
        minecraft.setScreen(new PrisafenHudEditor(this));
    }
}
