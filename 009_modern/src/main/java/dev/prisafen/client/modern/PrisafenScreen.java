/*
 * Hosts the version-neutral menu as a game screen. init sizes the menu and bakes the player models
 * once. render draws the menu into a shared offscreen surface snapped to whole pixels, then adds
 * the native head and skin models once the open animation passes 0.6. Mouse, scroll, key and
 * character input go to the menu first and fall back to Screen defaults, and the public typing
 * flag is re-synced after input and on removal. The Host callbacks supply the username, version
 * label, click sound, closing and the HUD editor.
 */
package dev.prisafen.client.modern;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.PlayerFaceRenderer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;

/**
 * Prisafen's main menu screen. Runs the version-neutral {@link PrisafenMenu}
 * and draws it through a shared offscreen surface, with the player head and
 * skin models rendered natively on top.
 */
public final class PrisafenScreen extends Screen implements PrisafenMenu.Host {

    public PrisafenScreen() { super(Component.literal("PRISAFEN")); }

    private final PrisafenMenu menu = new PrisafenMenu(this);
    /**
     * init runs again on every resize, so this per-instance flag keeps the skin refresh to the
     * first init of each screen.
     */
    private boolean skinsRequested;
    /**
     * Baked lazily in init because minecraft is only available there; the wide model comes from
     * the PLAYER layer and the slim one from PLAYER_SLIM.
     */
    private PlayerModel wideModel, slimModel;

    /** True while the menu wants text input. */
    public static boolean typing;

    // The menu is rendered into this surface and drawn as one textured quad
    // in render(). Shared across instances.
    private static PrisafenSurface surface;

    @Override
    protected void init() {
        menu.resize(width, height);
        if (!skinsRequested) { skinsRequested = true; PrisafenSkins.refresh(); }
        if (wideModel == null) {
            wideModel = new PlayerModel(minecraft.getEntityModels()
                    .bakeLayer(ModelLayers.PLAYER), false);
            slimModel = new PlayerModel(minecraft.getEntityModels()
                    .bakeLayer(ModelLayers.PLAYER_SLIM), true);
        }
    }

    @Override
    public void removed() {
        menu.closed();
        syncTyping();
        super.removed();
    }

    /** No pause overlay. */
    @Override
    public boolean isPauseScreen() { return false; }

    /** Blurred world with a dim tint that follows the open animation. */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float delta) {
        // Without a loaded world there is nothing to blur, so the default background is drawn
        // instead.
        if (minecraft.level == null) {
            super.renderBackground(g, mouseX, mouseY, delta);
            return;
        }
        renderBlurredBackground(g);
        // Alpha follows open progress: at 1.0 the top is 64 and the bottom 64+32=96; at 0.5 they
        // are 32 and 48, so the bottom is always darker.
        int a = (int)(menu.openProgress() * 64);
        g.fillGradient(0, 0, width, height, (a << 24) | 0x7111D, ((a + a / 2) << 24) | 0x7111D);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float delta) {
        float gs = minecraft.getWindow().getGuiScale();
        float p = menu.openProgress();
        float[] b = menu.bounds();
        // Snap the origin to whole pixels at the current GUI scale.
        float left = (float) Math.floor(b[0] * gs) / gs;
        // b[2] and b[3] are right and bottom edges, not sizes. With gs=2 and b[1]=10.3,
        // floor(20.6)/2 gives a top of 10.0.
        float top = (float) Math.floor(b[1] * gs) / gs;
        if (surface == null) surface = new PrisafenSurface("menu", false);
        // The lambda captures this frame's mouse position, so the menu content drawn into the
        // surface matches the current hover state.
        surface.update(left, top, b[2] - left, b[3] - top, gs, 20L, "",
                () -> menu.draw(mouseX, mouseY));
        // The surface size is in physical pixels, so dividing by gs maps it back to GUI units; p
        // is passed through for the open animation.
        surface.draw(g, left, top, surface.width / gs, surface.height / gs, p);
        // Native head and models appear once the open animation is far enough along.
        if (p > 0.6f) {
            drawHead(g);
            for (PrisafenMenu.ModelSlot slot : menu.models()) drawModel(g, slot);
        }
        // Runs last so any Screen renderables end up above the menu, head and models.
        super.render(g, mouseX, mouseY, delta);
    }

    /** The player's head, drawn into the rect the menu reserves for it. */
    private void drawHead(GuiGraphics g) {
        // The face needs the local player's skin, so nothing is drawn without a player.
        if (minecraft.player == null) return;
        float[] a = menu.avatar();
        g.pose().pushMatrix();
        // a[0] and a[1] are the origin and a[2] the side length, e.g. a[2]=32 gives scale 2.
        g.pose().translate(a[0], a[1]);
        // Scale the fixed 16px face to the reserved size.
        g.pose().scale(a[2] / 16, a[2] / 16);
        PlayerFaceRenderer.draw(g, minecraft.player.getSkin(), 0, 0, 16);
        g.pose().popMatrix();
    }

    /** One skin model, submitted at the slot's UI rect. */
    private void drawModel(GuiGraphics g, PrisafenMenu.ModelSlot slot) {
        Identifier texture = slot.skin.texture();
        // Slots whose skin has no texture yet are skipped rather than drawn blank.
        if (texture == null) return;
        // A slot 85 units tall gives 0.97*85/2.125 = 38.8.
        float scale = 0.97f * (slot.bottom - slot.top) / 2.125f;
        g.submitSkinRenderState(slot.skin.slim ? slimModel : wideModel, texture,
                scale, -5.0f, slot.spin, -1.0625f, slot.left, slot.top,
                slot.right, slot.bottom);
    }

    private void syncTyping() {
        boolean wanted = menu.wantsText();
        // Mirrors the menu's latest wantsText; it is called after clicks, key presses and removal
        // so the flag is never left stale when the screen closes.
        typing = wanted;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent evt, boolean doubleClick) {
        // The menu sees every button first through PrisafenKeys; if it consumes one, nothing else
        // runs.
        if (menu.mouse(PrisafenKeys.button(evt.button()))) return true;
        if (evt.button() == 1) { menu.rightClick((int)evt.x(), (int)evt.y()); syncTyping(); return true; }
        // Only buttons other than left and right reach Screen's default handling.
        if (evt.button() != 0) return super.mouseClicked(evt, doubleClick);
        menu.click((int)evt.x(), (int)evt.y());
        syncTyping();
        return true;
    }

    @Override
    public boolean mouseScrolled(double mx, double my, double dx, double dy) {
        // Only vertical scroll reaches the menu, and Screen's handler is never consulted.
        return menu.scroll(dy);
    }

    @Override
    public boolean keyPressed(KeyEvent evt) {
        int key = evt.key();
        boolean taken = menu.key(key, key == 256, key == 257 || key == 335, key == 259); // ESC/Enter/NumEnter/Backspace
        syncTyping();
        // Keys the menu declines, including ESC, still reach Screen, which can close the screen by
        // default.
        return taken || super.keyPressed(evt);
    }

    @Override
    public boolean charTyped(CharacterEvent evt) {
        return menu.typed(evt.codepoint()) || super.charTyped(evt);
    }

    // ---- PrisafenMenu.Host ----
    @Override public String username() { return minecraft.getUser().getName(); }
    @Override public String versionLabel() { return PrisafenVersion.LABEL; }
    /**
     * UI sound at pitch 1.0, so it plays without positional audio.
     */
    @Override public void playClick() {
        minecraft.getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
    }

    /**
     * Closing goes through onClose, so removed() still runs menu.closed() and clears the typing
     * flag.
     */
    @Override public void close() { onClose(); }
    /**
     * The editor receives this screen as its constructor argument.
     */
    @Override public void openHudEditor() { minecraft.setScreen(new PrisafenHudEditor(this)); }
}
