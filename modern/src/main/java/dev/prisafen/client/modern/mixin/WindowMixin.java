/*
 * On Windows, setMode is taken over so that a request with field_5191 set yields an undecorated
 * window covering its monitor instead of vanilla fullscreen. prisafen$borderless tracks that state,
 * so a later request without the flag gets its decorations back and windowed bounds are only saved
 * from a real windowed state.
 */
package dev.prisafen.client.modern.mixin;

import net.minecraft.class_1041;
import net.minecraft.class_313;
import net.minecraft.class_319;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1041.class)
public abstract class WindowMixin {
    @Shadow @Final private long field_5187;
    @Shadow private boolean field_5191;
    @Shadow private int field_5175;
    @Shadow private int field_5185;
    @Shadow private int field_5174;
    @Shadow private int field_5184;
    @Shadow private int field_5183;
    @Shadow private int field_5198;
    @Shadow private int field_5182;
    @Shadow private int field_5197;
    /**
     * True only while this mixin holds the window undecorated over the monitor; set and cleared
     * only in setMode.
     */
    @Unique private boolean prisafen$borderless;

    // On Windows, fullscreen is replaced by an undecorated window covering the whole monitor.
    @Inject(method = "setMode()V", at = @At("HEAD"), cancellable = true)
    private void prisafen$setMode(CallbackInfo callback) {
        // The vanilla method still runs in this branch to apply the windowed mode, after
        // decorations this mixin removed are put back.
        if (!field_5191) {
            if (prisafen$borderless) {
                prisafen$borderless = false;
                GLFW.glfwSetWindowAttrib(field_5187, GLFW.GLFW_DECORATED, GLFW.GLFW_TRUE);
            }
            return;
        }
        // On other systems, or with no monitor, the callback is not cancelled, so vanilla
        // behaviour applies.
        if (!System.getProperty("os.name", "").startsWith("Windows")) return;
        class_313 monitor = ((class_1041) (Object) this).method_20831();
        if (monitor == null) return;

        // A nonzero monitor means GLFW holds the window in exclusive fullscreen, whose bounds are
        // not windowed ones.
        boolean taken = GLFW.glfwGetWindowMonitor(field_5187) != 0L;

        // Remember the windowed bounds so they can be restored when leaving fullscreen.
        if (!prisafen$borderless && !taken) {
            field_5175 = field_5183;
            field_5185 = field_5198;
            field_5174 = field_5182;
            field_5184 = field_5197;
        }

        class_319 mode = monitor.method_1617();
        field_5183 = monitor.method_1616();
        field_5198 = monitor.method_1618();
        field_5182 = mode.method_1668();
        field_5197 = mode.method_1669();
        prisafen$borderless = true;
        GLFW.glfwSetWindowAttrib(field_5187, GLFW.GLFW_DECORATED, GLFW.GLFW_FALSE);
        // Monitor 0 makes the window windowed at the monitor's position and video-mode size (for
        // example 0,0 and 2560 by 1440). GLFW ignores the refresh rate there.
        GLFW.glfwSetWindowMonitor(field_5187, 0L, field_5183, field_5198, field_5182, field_5197, GLFW.GLFW_DONT_CARE);

        // Cancelling skips the vanilla mode switch, which would otherwise replace the borderless
        // setup.
        callback.cancel();
    }
}
