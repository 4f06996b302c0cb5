/*
 * Runs per-tick client work after each vanilla tick: media, badge (only while field_1687 is set)
 * and freelook updates, then the menu shortcut that opens or closes PrisafenScreen. The shortcut is
 * edge-triggered through prisafen$menuKeyDown, which remembers across ticks whether the current
 * press was already counted.
 */
package dev.prisafen.client.modern.mixin;

import dev.prisafen.client.media.PrisafenMedia;
import dev.prisafen.client.modern.PrisafenBadge;
import dev.prisafen.client.modern.PrisafenFreelook;
import dev.prisafen.client.modern.PrisafenKeys;
import dev.prisafen.client.modern.PrisafenMenu;
import dev.prisafen.client.modern.PrisafenModernClient;
import dev.prisafen.client.modern.PrisafenScreen;

import net.minecraft.class_1109;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3675;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class MinecraftMixin {
    /**
     * Stays true from the tick a press is counted until the menu key is released, so a held key
     * toggles the screen only once.
     */
    @Unique
    private boolean prisafen$menuKeyDown;

    @Inject(method = "tick()V", at = @At("TAIL"))
    private void prisafen$tick(CallbackInfo callback) {
        class_310 client = (class_310) (Object) this;
        PrisafenMedia.tick();
        if (client.field_1687 != null)
            PrisafenBadge.tick();
        PrisafenFreelook.tick(client);
        boolean menuKeyDown = PrisafenKeys.down(PrisafenModernClient.menuKeyCode());
        boolean controlDown = class_3675.method_15987(client.method_22683().method_4490(), 341)
                || class_3675.method_15987(client.method_22683().method_4490(), 345);
        boolean busy = PrisafenMenu.capturingKey || PrisafenMenu.justBound() || PrisafenScreen.typing;
        // With the client menu option off, the key counts only while either of the two control key
        // codes is held.
        boolean shortcutDown = menuKeyDown && (PrisafenModernClient.clientMenuEnabled || controlDown);
        // Pressing while PrisafenScreen is shown closes it; opening needs no other screen, a level
        // and a player, and plays a sound.
        if (shortcutDown && !prisafen$menuKeyDown && !busy) {
            if (client.field_1755 instanceof PrisafenScreen)
                client.method_1507(null);
            else if (client.field_1755 == null && client.field_1687 != null && client.field_1724 != null) {
                client.method_1507(new PrisafenScreen());
                client.method_1483().method_4873(class_1109.method_4757((class_3414) class_3417.field_15015.comp_349(), 1.15F, 0.65F));
            }
        }
        // A press made while a key is captured, just bound or typed is latched as already down, so
        // when that state ends the still-held key does not fire the menu until released.
        prisafen$menuKeyDown = shortcutDown || (busy && menuKeyDown) || prisafen$menuKeyDown && menuKeyDown;
    }
}
