/*
 * Replaces the block outline when PrisafenOutline is on. For a pass-0 hit of kind field_7609, the
 * original is cancelled and the block's class_231 box is shifted into camera space, then handed to
 * PrisafenOutlineBox.draw.
 */
package dev.prisafen.client.fabric.mixin;

import dev.prisafen.client.mods.PrisafenOutline;
import dev.prisafen.client.ui.PrisafenOutlineBox;

import net.minecraft.class_197;
import net.minecraft.class_231;
import net.minecraft.class_234;
import net.minecraft.class_2552;
import net.minecraft.class_63;
import net.minecraft.class_988;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(net.minecraft.class_530.class)
public abstract class OutlineMixin {
	@Inject(method = "drawBlockOutline", at = @At("HEAD"), cancellable = true)
	private void prisafen$outline(class_988 player, class_234 hit, int pass, float tickDelta, CallbackInfo callback) {
		// A different pass, another hit kind, or the mod being off all return before cancelling,
		// so the original outline still runs.
		if (!PrisafenOutline.on() || pass != 0 || hit.field_595 != class_234.class_235.field_7609) return;
		callback.cancel();
		class_2552 place = hit.method_9344();
		class_197 block = player.field_3248.method_8580(place).method_9028();
		// These returns come after the cancel, so a block whose method_6456 is field_123, or a
		// position failing method_9098, gets no outline at all.
		if (block.method_6456() == class_63.field_123 || !player.field_3248.method_8524().method_9098(place)) return;
		// method_8652 runs on the same world and position before method_8657 reads the box; a null
		// box ends the call with nothing drawn.
		block.method_8652(player.field_3248, place);
		class_231 box = block.method_8657(player.field_3248, place);
		if (box == null) return;
		// Interpolated player position, used to move the box into camera space
		double x = player.field_3211 + (player.field_3252 - player.field_3211) * tickDelta;
		double y = player.field_3212 + (player.field_3253 - player.field_3212) * tickDelta;
		double z = player.field_3213 + (player.field_3254 - player.field_3213) * tickDelta;
		// With field_3211 at 10, field_3252 at 11 and tickDelta 0.5, x is 10.5, so method_596
		// receives -10.5 after method_587 has been given 0.002 on each axis.
		box = box.method_587(0.002D, 0.002D, 0.002D).method_596(-x, -y, -z);
		PrisafenOutlineBox.draw(box.field_582, box.field_583, box.field_584, box.field_585, box.field_586, box.field_587);
	}
}
