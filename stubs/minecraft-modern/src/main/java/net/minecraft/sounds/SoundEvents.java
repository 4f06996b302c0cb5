// Stand-in for the game's sound events.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public class SoundEvents {
    public static final Holder<SoundEvent> UI_BUTTON_CLICK = new Holder<>(new SoundEvent("ui.button.click"));
    public static final Holder<SoundEvent> NOTE_BLOCK_BELL = new Holder<>(new SoundEvent("block.note_block.bell"));
    public static final Holder<SoundEvent> NOTE_BLOCK_PLING = new Holder<>(new SoundEvent("block.note_block.pling"));
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = new SoundEvent("entity.experience_orb.pickup");
    public static final SoundEvent ARROW_HIT_PLAYER = new SoundEvent("entity.arrow.hit_player");
    public static final SoundEvent ANVIL_LAND = new SoundEvent("block.anvil.land");
}
