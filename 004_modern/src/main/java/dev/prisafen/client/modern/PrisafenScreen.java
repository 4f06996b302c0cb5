/*
 * A class_437 subclass that hosts PrisafenMenu. Input callbacks forward to the menu, and rendering
 * draws the menu into a shared offscreen PrisafenSurface. Once the menu is mostly open, the player
 * head and skin models are drawn on top, and the Host methods give the menu access to the client.
 * After any click, key press or removal, the static typing flag is refreshed from menu.wantsText
 * so that other code can read it.
 */
package dev.prisafen.client.modern;

import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_308;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_5602;
import net.minecraft.class_591;
import net.minecraft.class_7532;
import net.minecraft.class_7833;

import org.lwjgl.glfw.GLFW;

public final class PrisafenScreen extends class_437 implements PrisafenMenu.Host {
    /**
     * Public and static, and set only through syncTyping; method_25400 and method_25401 do not
     * refresh it.
     */
    public static boolean typing;
    /**
     * Created on the first render and shared by all instances.
     */
    private static PrisafenSurface surface;
    private final PrisafenMenu menu = new PrisafenMenu(this);
    /**
     * Makes PrisafenSkins.refresh run once per instance, even when method_25426 runs more than
     * once.
     */
    private boolean skinsRequested;

    public PrisafenScreen() {
        super(class_2561.method_43470("PRISAFEN"));
    }

    @Override
    protected void method_25426() {
        menu.resize(field_22789, field_22790);
        if (!skinsRequested) {
            skinsRequested = true;
            PrisafenSkins.refresh();
        }
        // Both models are built once per instance; the boolean given to class_591 matches the
        // slot.skin.slim choice in drawModel.
        if (wideModel == null) {
            wideModel = new class_591(field_22787.method_31974().method_32072(class_5602.field_27577), false);
            slimModel = new class_591(field_22787.method_31974().method_32072(class_5602.field_27581), true);
        }
    }

    @Override
    public void method_25432() {
        menu.closed();
        syncTyping();
        super.method_25432();
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25420(class_332 g, int mx, int my, float dt) {
        if (field_22787.field_1687 == null) {
            super.method_25420(g, mx, my, dt);
            return;
        }
        method_57734();
        // openProgress scales the gradient: at 1 the two alphas are 64 and 96, and at 0.5 they are
        // 32 and 48, both over the same RGB.
        int opacity = (int) (menu.openProgress() * 64f);
        g.method_25296(0, 0, field_22789, field_22790, opacity << 24 | 0x0007111d, (opacity + opacity / 2) << 24 | 0x0007111d);
    }

    @Override
    public void method_25394(class_332 g, int mx, int my, float dt) {
        super.method_25394(g, mx, my, dt);
        float scale = (float) field_22787.method_22683().method_4495();
        float opacity = menu.openProgress();
        float[] bounds = menu.bounds();
        // Bounds are snapped down to whole physical pixels: with scale 2, 10.3 becomes floor(20.6)
        // / 2 = 10.0. Width and height are measured from the snapped corner, so the far edges stay
        // at bounds[2] and bounds[3].
        float x = (float) Math.floor(bounds[0] * scale) / scale;
        float y = (float) Math.floor(bounds[1] * scale) / scale;
        if (surface == null) surface = new PrisafenSurface("menu", false);
        surface.update(x, y, bounds[2] - x, bounds[3] - y, scale, 20L, "", () -> menu.draw(mx, my));
        // surface.width and surface.height are in physical pixels, so dividing by scale gives the
        // logical size to draw at, faded by opacity.
        surface.draw(g, x, y, surface.width / scale, surface.height / scale, opacity);
        // Head and models are drawn unfaded, and only once opacity passes 0.6.
        if (opacity > 0.6f) {
            drawHead(g);
            for (PrisafenMenu.ModelSlot slot : menu.models()) drawModel(g, slot);
        }
    }

    private void drawHead(class_332 g) {
        if (field_22787.field_1724 == null) return;
        // head holds x, y and size; the face is drawn 16 units wide, so scaling by size / 16 makes
        // it size units wide.
        float[] head = menu.avatar();
        g.method_51448().method_22903();
        g.method_51448().method_46416(head[0], head[1], 0f);
        g.method_51448().method_22905(head[2] / 16f, head[2] / 16f, 1f);
        class_7532.method_52722(g, field_22787.field_1724.method_52814(), 0, 0, 16);
        g.method_51448().method_22909();
    }

    private class_591 wideModel, slimModel;

    private void drawModel(class_332 g, PrisafenMenu.ModelSlot slot) {
        var texture = slot.skin.texture();
        if (texture == null) return;
        // For a slot 85 units tall, the scale is 0.97 x 85 / 2.125 = 38.8.
        float scale = 0.97F * (slot.bottom - slot.top) / 2.125f;
        renderSkinModel(g, slot.skin.slim ? slimModel : wideModel, texture, scale, slot.spin, slot.left, slot.top, slot.right, slot.bottom);
    }

    private static void renderSkinModel(
            class_332 g, class_591 model, class_2960 texture,
            float scale, float spin, int left, int top, int right, int bottom
    ) {
        // method_44379 here pairs with method_44380 at the end, and the two pushes pair with the
        // two pops; unbalancing either carries transforms into later drawing.
        g.method_51452();
        g.method_44379(left, top, right, bottom);
        class_4587 matrices = g.method_51448();
        matrices.method_22903();
        matrices.method_46416((left + right) / 2f, bottom, 100.0f);
        matrices.method_22905(scale, scale, scale);
        matrices.method_46416(0.0f, -0.0625f, 0.0f);
        // The model is tilted 5 degrees about the point (0, -1.0625, 0) and then turned by spin.
        // class_308.method_56819 gets the same 5-degree rotation, and class_308.method_24211 runs
        // after drawing.
        matrices.method_49278(class_7833.field_40714.rotationDegrees(-5.0F), 0.0F, -1.0625F, 0.0F);
        matrices.method_22907(class_7833.field_40716.rotationDegrees(spin));
        class_308.method_56819(class_7833.field_40714.rotationDegrees(-5.0F));
        matrices.method_22903();
        // The z scale of -1 mirrors depth, and the model is then shifted by -1.5 in y before
        // drawing.
        matrices.method_22905(1f, 1f, -1f);
        matrices.method_46416(0.0f, -1.5f, 0.0f);
        g.method_64039(vertices -> {
            class_4588 consumer = vertices.getBuffer(model.method_23500(texture));
            model.method_60879(matrices, consumer, 0xf000f0, class_4608.field_21444);
        });
        matrices.method_22909();
        g.method_51452();
        class_308.method_24211();
        matrices.method_22909();
        g.method_44380();
    }

    private void syncTyping() {
        typing = menu.wantsText();
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // menu.mouse gets first claim on every button. Otherwise the right button goes to
        // rightClick, the left to click, and any other to the superclass.
        if (menu.mouse(PrisafenKeys.button(button))) return true;
        if (button == 1) {
            menu.rightClick((int) mx, (int) my);
            syncTyping();
            return true;
        }
        if (button != 0) return super.method_25402(mx, my, button);
        menu.click((int) mx, (int) my);
        syncTyping();
        return true;
    }

    @Override
    public boolean method_25401(double mx, double my, double x, double y) {
        // Only the vertical scroll amount reaches the menu, and horizontal scrolling is ignored.
        return menu.scroll(y);
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Escape, both Enter keys and Backspace are passed as flags alongside the raw key code;
        // keys the menu does not consume fall through to the superclass.
        boolean consumed = menu.key(key, key == GLFW.GLFW_KEY_ESCAPE, key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER, key == GLFW.GLFW_KEY_BACKSPACE);
        syncTyping();
        return consumed || super.method_25404(key, scan, mods);
    }

    @Override
    public boolean method_25400(char character, int mods) {
        return menu.typed(character) || super.method_25400(character, mods);
    }

    @Override
    public String username() {
        return field_22787.method_1548().method_1676();
    }

    @Override
    public String versionLabel() {
        return "Fabric 1.21.4";
    }

    @Override
    public void playClick() {
        field_22787.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1f));
    }

    @Override
    public void close() {
        method_25419();
    }

    @Override
    public void openHudEditor() {
        field_22787.method_1507(new PrisafenHudEditor(this));
    }
}
