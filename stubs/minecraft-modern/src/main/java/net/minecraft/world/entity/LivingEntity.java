// Stand-in for a living entity (readable name); it is also its intermediary twin class_1309.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1309;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;

public class LivingEntity extends class_1309 {
    public final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    public final List<MobEffectInstance> effects = new ArrayList<>();
    public float health = 20F;
    public float absorption;
    public boolean fallFlying;
    /** The hand whose item is in use (a raised shield), or null; and for how many ticks. */
    public InteractionHand usedHand;
    public int ticksUsingItem;

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, new ItemStack()); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) { return stack.slot; }
    public Collection<MobEffectInstance> getActiveEffects() { return effects; }
    public float getHealth() { return health; }
    public float getAbsorptionAmount() { return absorption; }
    public float getAttackStrengthScale(float partialTick) { return 1F; }
    /** A raised shield blocks from its fifth tick. */
    public boolean isBlocking() { return blocking || usedHand != null && ticksUsingItem >= 5; }
    public int getTicksUsingItem() { return ticksUsingItem; }
    public boolean isFallFlying() { return fallFlying; }
}
