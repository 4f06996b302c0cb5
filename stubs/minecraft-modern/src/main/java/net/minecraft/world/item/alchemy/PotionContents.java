// Stand-in for a potion item's contents.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;

public record PotionContents(Holder<Object> potion) {
    public boolean is(Holder<Object> other) { return potion == other; }
}
