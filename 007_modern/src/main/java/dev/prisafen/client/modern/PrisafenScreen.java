/*
 * Runs the shared menu inside a Forge Screen: input events go to the menu first, and syncTyping
 * copies its text-input state into the static typing flag after clicks, keys and closing. Each
 * frame the panel is rendered through a static surface at pixel-snapped coordinates and then drawn
 * with the open progress. Once that progress passes 0.6, the player face and the menu's skin model
 * slots are drawn over it. The class also implements the menu's Host callbacks for the username,
 * the version label, the click sound, closing and the HUD editor.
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
import org.lwjgl.glfw.GLFW;

/** Forge's own Screen wrapping the shared menu: it forwards raw input events to the
 *  menu and draws the panel, the player head and the skin models. */
public final class PrisafenScreen extends Screen implements PrisafenMenu.Host {
    /** Whether the menu currently wants text input. */
    public static boolean typing;

    /** Shared surface the panel is drawn into. */
    private static PrisafenSurface surface;

    /**
     * The menu gets this screen as its Host, so its callbacks reach the methods at the end of the
     * class.
     */
    private final PrisafenMenu menu = new PrisafenMenu(this);
    /**
     * init runs again whenever the screen is resized, so this flag and the null check below keep
     * the skin refresh and model baking to once per screen instance.
     */
    private boolean skinsRequested;
    private Model.Simple wideModel, slimModel;

    public PrisafenScreen() {
        super(Component.literal("PRISAFEN"));
    }

    @Override
    protected void init() {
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
        menu.closed();
        syncTyping();
        super.removed();
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps the game running while the menu is open.
        return false;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float a) {
        // With no world loaded, the default background is used and neither the blur nor the shade
        // is applied.
        if (minecraft.level == null) {
            super.extractBackground(graphics, mouseX, mouseY, a);
            return;
        }

        // Blur the world behind the menu.
        extractBlurredBackground(graphics);
        minecraft.gui.hud.extractDeferredSubtitles();

        // At full open progress shade is 64, so the gradient runs from alpha 64 at the top to 96
        // at the bottom. At progress 0.5 it runs from alpha 32 to 48.
        int shade = (int) (menu.openProgress() * 64);
        graphics.fillGradient(0, 0, width, height,
            (shade << 24) | 0x7111D, ((shade + shade / 2) << 24) | 0x7111D);
    }

    /** Draws the panel, then the player head and skin models once the menu is mostly open. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float ticks) {
        float scale = minecraft.getWindow().getGuiScale();
        float open = menu.openProgress();
        float[] bounds = menu.bounds();

        // Snap the panel's origin to whole screen pixels.
        float left = (float) Math.floor(bounds[0] * scale) / scale;
        // bounds holds left, top, right and bottom. With a scale of 2 and a left of 10.3, the
        // floor of 20.6 is 20, so left becomes 10.0. Width and height are taken from the snapped
        // origin, so the right and bottom edges stay put.
        float top = (float) Math.floor(bounds[1] * scale) / scale;
        // One surface is shared by every instance of this screen and is created on first render.
        if (surface == null) surface = new PrisafenSurface("menu", false);
        surface.update(left, top, bounds[2] - left, bounds[3] - top, scale, 20, "",
            () -> menu.draw(mouseX, mouseY));
        // The surface's pixel size is divided by the GUI scale to get GUI units.
        surface.draw(graphics, left, top, surface.width / scale, surface.height / scale, open);

        if (open > 0.6F) {
            drawHead(graphics);
            for (PrisafenMenu.ModelSlot shell : menu.models()) draw3D(graphics, shell);
        }

        // Called last so the screen's own widgets draw above the panel and the models.
        super.extractRenderState(graphics, mouseX, mouseY, ticks);
    }

    private void drawHead(GuiGraphicsExtractor graphics) {
        if (minecraft.player == null) return;
        float[] head = menu.avatar();

        graphics.pose().pushMatrix();
        graphics.pose().translate(head[0], head[1]);
        // The face is drawn 16 units wide, so a head size of 32 scales it by 2.
        graphics.pose().scale(head[2] / 16, head[2] / 16);
        PlayerFaceExtractor.extractRenderState(graphics, minecraft.player.getSkin(), 0, 0, 16);
        graphics.pose().popMatrix();
    }

    /** Draws a skin model into the slot, scaled to the slot's height. */
    private void draw3D(GuiGraphicsExtractor graphics, PrisafenMenu.ModelSlot shell) {
        Identifier texture = shell.skin.texture();
        if (texture == null) return;

        // For a slot 85 units tall the scale is 0.97 * 85 / 2.125 = 38.8.
        float scale = 0.97F * (shell.bottom - shell.top) / 2.125F;
        graphics.skin(shell.skin.slim ? slimModel : wideModel, texture,
            scale, -5, shell.spin, -1.0625F, shell.left, shell.top, shell.right, shell.bottom);
    }

    private void syncTyping() {
        boolean wanted = menu.wantsText();
        // Only this method writes the flag, so it holds whatever the menu reported at the last
        // sync.
        typing = wanted;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean doubled) {
        // The menu gets the first look at the button.
        if (menu.mouse(PrisafenKeys.button(click.button()))) return true;

        // The right button goes to rightClick, and every button except the left falls through to
        // Screen.
        if (click.button() == 1) {
            menu.rightClick((int) click.x(), (int) click.y());
            syncTyping();
            return true;
        }
        if (click.button() != 0) return super.mouseClicked(click, doubled);

        menu.click((int) click.x(), (int) click.y());
        syncTyping();
        // Left and right clicks are always reported as handled, even when the menu ignores them.
        return true;
    }

    @Override
    public boolean mouseScrolled(double x, double y, double ax, double ay) {
        // Only the vertical scroll amount reaches the menu.
        return menu.scroll(ay);
    }

    @Override
    public boolean keyPressed(KeyEvent key) {
        int code = key.key();
        // The key code is passed along with ready-made flags for Escape, either Enter key and
        // Backspace.
        boolean handled = menu.key(code, code == GLFW.GLFW_KEY_ESCAPE,
            code == GLFW.GLFW_KEY_ENTER || code == GLFW.GLFW_KEY_KP_ENTER,
            code == GLFW.GLFW_KEY_BACKSPACE);
        syncTyping();
        // Keys the menu declines go to Screen's default handling.
        return handled || super.keyPressed(key);
    }

    @Override
    public boolean charTyped(CharacterEvent input) {
        return menu.typed(input.codepoint()) || super.charTyped(input);
    }

    // === Host ===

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
        // Routes the menu's close request through Screen's own close path.
        onClose();
    }

    @Override
    public void openHudEditor() {
        // This screen is handed to the editor.
        minecraft.gui.setScreen(new PrisafenHudEditor(this));
    }
}
