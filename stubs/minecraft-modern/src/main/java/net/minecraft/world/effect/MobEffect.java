// Stand-in for a status effect type.
package net.minecraft.world.effect;

import net.minecraft.network.chat.Component;

public class MobEffect {
    private final String name;
    private final boolean beneficial;
    private final int color;

    public MobEffect(String name, boolean beneficial, int color) {
        this.name = name;
        this.beneficial = beneficial;
        this.color = color;
    }

    public boolean isBeneficial() { return beneficial; }
    /**
     * This gives the stored name as literal text, where the game's gives a translated component.
     */
    public Component getDisplayName() { return Component.literal(name); }
    public int getColor() { return color; }
}
