// Stand-in for the client's game mode (readable name): the attacks and inventory clicks the player made; it is also its intermediary twin class_636.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_636;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;

public class MultiPlayerGameMode extends class_636 {
    public final List<String> clicks = new ArrayList<>();
    /** Each attack: who was hit, with which hotbar slot of the local player. */
    public final List<String> attacks = new ArrayList<>();

    public void attack(Player player, Entity target) { method_2918(Minecraft.getInstance().field_1724, target); }

    @Override
    public void method_2918(class_1657 player, class_1297 target) {
        super.method_2918(player, target);
        attacks.add((target instanceof Player other ? other.getGameProfile().name() : target.getClass().getSimpleName())
                + " with hotbar slot " + player.method_31548().method_67532());
    }

    public void handleContainerInput(int menu, int slot, int button, ContainerInput input, Player player) {
        clicks.add(menu + ":" + slot + ":" + button + ":" + input);
    }
}
