/*
 * Minecraft screen that hosts an PrisafenMenu, which does the layout, drawing and input handling
 * and calls back through the Host methods. Each frame the menu is rasterised into a shared
 * PrisafenSurface at the window's GUI scale and drawn with the menu's open progress. Once the menu
 * is mostly open, the player's face and skin models are drawn natively on top. Mouse, scroll, key
 * and character events go to the menu first, and after events that can move focus, syncTyping
 * tells the client whether text input is wanted.
 */
package dev.prisafen.client.modern;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;

public final class PrisafenScreen extends Screen implements PrisafenMenu.Host {
    /** Whether the open menu currently wants text input. */
    public static boolean typing;

    /** Shared by all instances of this screen. */
    private static PrisafenSurface surface;

    private final PrisafenMenu menu = new PrisafenMenu(this);

    private boolean skinsRequested;
    private Model.Simple wideModel;
    private Model.Simple slimModel;

    public PrisafenScreen() {
        super(Component.literal("PRISAFEN"));
    }

    @Override
    protected void init() {
        // init also runs when the window is resized, so the menu is resized each time, while the
        // checks below keep the one-time work to once per instance.
        menu.resize(width, height);
        if (!skinsRequested) {
            skinsRequested = true;
            PrisafenSkins.refresh();
        }
        if (wideModel == null) {
            wideModel = new Model.Simple(minecraft.getEntityModels().bakeLayer(ModelLayers.PLAYER), RenderTypes::entityTranslucent);
            slimModel = new Model.Simple(minecraft.getEntityModels().bakeLayer(ModelLayers.PLAYER_SLIM), RenderTypes::entityTranslucent);
        }
    }

    @Override
    public void removed() {
        // syncTyping runs after closed, so the reported focus follows the menu's state after
        // closing.
        menu.closed();
        syncTyping();
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        // The menu does not pause the game.
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Without a world, use the vanilla background; in-game, blur the world and tint it
        // as the menu opens.
        if (minecraft.level == null) {
            super.extractBackground(graphics, mouseX, mouseY, delta);
            return;
        }
        extractBlurredBackground(graphics);
        // The tint grows with open progress. Fully open gives 64, so the gradient runs from alpha
        // 64 at the top to 96 at the bottom over colour 0x07111d.
        int tint = (int) (menu.openProgress() * 64f);
        graphics.fillGradient(0, 0, width, height, (tint << 24) | 0x07111d, ((tint + tint / 2) << 24) | 0x07111d);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        float guiScale = (float) minecraft.getWindow().getGuiScale();
        float open = menu.openProgress();

        // Snap the left/top edges to a whole physical pixel so the texture is not drawn at
        // subpixel offsets.
        float[] bounds = menu.bounds();
        float left = (float) Math.floor(bounds[0] * guiScale) / guiScale;
        float top = (float) Math.floor(bounds[1] * guiScale) / guiScale;

        if (surface == null) surface = new PrisafenSurface("menu", false);
        // The empty key leaves repainting to the size check and the 20 ms age limit, so the menu
        // is repainted at most every 20 ms while its size stays the same.
        surface.update(left, top, bounds[2] - left, bounds[3] - top, guiScale, 20L, "",
                () -> menu.draw(mouseX, mouseY));
        // surface.width and height are in physical pixels, so dividing by guiScale gives the size
        // in interface units.
        surface.draw(graphics, left, top, surface.width / guiScale, surface.height / guiScale, open);

        // The head and the player models are drawn natively once the menu is mostly open.
        if (open > 0.6f) {
            drawHead(graphics);
            for (PrisafenMenu.ModelSlot slot : menu.models()) drawModel(graphics, slot);
        }

        super.extractRenderState(graphics, mouseX, mouseY, delta);
    }

    private void drawHead(GuiGraphicsExtractor graphics) {
        if (minecraft.player == null) return;
        // avatar gives x, y and size. The face is drawn 16 units wide and scaled by size / 16, so
        // a size of 32 doubles it.
        float[] head = menu.avatar();
        graphics.pose().pushMatrix();
        graphics.pose().translate(head[0], head[1]);
        graphics.pose().scale(head[2] / 16f, head[2] / 16f);
        PlayerFaceExtractor.extractRenderState(graphics, minecraft.player.getSkin(), 0, 0, 16);
        graphics.pose().popMatrix();
    }

    private void drawModel(GuiGraphicsExtractor graphics, PrisafenMenu.ModelSlot slot) {
        Identifier texture = (Identifier) slot.skin.texture();
        // Slots whose skin has no texture are skipped.
        if (texture == null) return;
        // Scale the model so it fills 0.97 of the slot's height.
        float scale = 0.97f * (slot.bottom - slot.top) / 2.125f;
        graphics.skin(slot.skin.slim ? slimModel : wideModel, texture, scale, -5.0f, slot.spin,
                -1.0625f, slot.left, slot.top, slot.right, slot.bottom);
    }

    private void syncTyping() {
        boolean wanted = menu.wantsText();
        if (wanted != typing) minecraft.onTextInputFocusChange(this, wanted);
        typing = wanted;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The menu first gets the button mapped through PrisafenKeys. Otherwise button 3 goes to
        // rightClick, button 1 goes to click, and any other button goes to the default screen
        // handling. Coordinates are truncated to whole interface units.
        if (menu.mouse(PrisafenKeys.button(event.button()))) return true;
        if (event.button() == 3) {
            menu.rightClick((int) event.x(), (int) event.y());
            syncTyping();
            return true;
        }
        if (event.button() != 1) return super.mouseClicked(event, doubleClick);
        menu.click((int) event.x(), (int) event.y());
        syncTyping();
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return menu.scroll(scrollY);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        int code = event.key();
        // The three flags are derived from the key code. syncTyping runs after every key, and keys
        // the menu does not use fall through to the default handling.
        boolean used = menu.key(code, code == 41,
                code == 40 || code == 88,
                code == 42);
        syncTyping();
        return used || super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        // Characters the menu does not consume fall through to the default handling.
        return menu.typed(event.codepoint()) || super.charTyped(event);
    }

    @Override
    public String username() {
        return minecraft.getUser().getName();
    }

    @Override
    public String versionLabel() {
        return "Fabric 26.3";
    }

    @Override
    public void playClick() {
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1f));
    }

    @Override
    public void close() {
        // A close requested by the menu goes through onClose, the screen's normal closing path.
        onClose();
    }

    @Override
    public void openHudEditor() {
        // The new editor is given this screen.
        minecraft.gui.setScreen(new PrisafenHudEditor(this));
    }
}
