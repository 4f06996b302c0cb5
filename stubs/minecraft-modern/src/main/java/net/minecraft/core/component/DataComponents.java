// Stand-in for the item data component types.
package net.minecraft.core.component;

import net.minecraft.world.item.alchemy.PotionContents;

public class DataComponents {
    public static final Type<PotionContents> POTION_CONTENTS = new Type<>();
    /**
     * The game types TOOL and FOOD by their component records, not by Object.
     */
    public static final Type<Object> TOOL = new Type<>();
    public static final Type<Object> FOOD = new Type<>();

    public static class Type<T> {
    }
}
