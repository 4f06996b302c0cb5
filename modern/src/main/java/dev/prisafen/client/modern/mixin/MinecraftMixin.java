/*
 * At the end of every client tick, ticks the media, badge and freelook helpers, then handles the
 * menu key as an edge-triggered toggle. The prisafen$menuKeyDown field carries the held state from
 * one tick to the next, so one press fires once. The busy flags from the menu and screen hold the
 * key off while a key is being captured or text is being typed.
 */
package dev.prisafen.client.modern.mixin;

import com.mojang.blaze3d.platform.InputConstants;

import dev.prisafen.client.media.PrisafenMedia;
import dev.prisafen.client.modern.PrisafenBadge;
import dev.prisafen.client.modern.PrisafenFreelook;
import dev.prisafen.client.modern.PrisafenKeys;
import dev.prisafen.client.modern.PrisafenMenu;
import dev.prisafen.client.modern.PrisafenModernClient;
import dev.prisafen.client.modern.PrisafenScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Per-tick housekeeping plus the menu key (or menu key with Control) that toggles the client menu. */
@Mixin(Minecraft.class)
public abstract class MinecraftMixin {

    /**
     * True while the shortcut, or a press made while busy, is still held. A toggle fires only on a
     * tick that starts with this false.
     */
    @Unique
    private boolean prisafen$menuKeyDown;

    @Inject(method = "tick()V", at = @At("TAIL"))
    private void prisafen$tick(CallbackInfo callback) {
        Minecraft client = (Minecraft) (Object) this;

        PrisafenMedia.tick();

        // Badge ticking runs only while a world is loaded, while media and freelook tick on every
        // client tick.
        if (client.level != null) {
            PrisafenBadge.tick();
        }

        PrisafenFreelook.tick(client);

        boolean menuKeyDown = PrisafenKeys.down(PrisafenModernClient.menuKeyCode());

        // Left or right Control lets the menu key open the menu even when the menu shortcut is disabled.
        boolean controlDown = InputConstants.isKeyDown(224) || InputConstants.isKeyDown(228);

        boolean busy = PrisafenMenu.capturingKey || PrisafenMenu.justBound() || PrisafenScreen.typing;
        boolean shortcutDown = menuKeyDown && (PrisafenModernClient.clientMenuEnabled || controlDown);

        // Example: with the shortcut enabled, nothing busy and the field false, a press fires
        // once. On the next tick the field is true, so holding the key does not toggle again.
        if (shortcutDown && !prisafen$menuKeyDown && !busy) {
            // An open PrisafenScreen is closed. A new one opens only when no other screen is open
            // and both a world and a player exist, so the key does nothing over other screens.
            if (client.gui.screen() instanceof PrisafenScreen) {
                client.gui.setScreen(null);
            } else if (client.gui.screen() == null && client.level != null && client.player != null) {
                client.gui.setScreen(new PrisafenScreen());
                client.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK.value(), 1.15F, 0.65F));
            }
        }

        // A press made while busy is remembered as held, so it does not fire once the key capture or
        // typing ends; the state clears only when the menu key is released.
        prisafen$menuKeyDown = shortcutDown || busy && menuKeyDown || prisafen$menuKeyDown && menuKeyDown;
    }
}
