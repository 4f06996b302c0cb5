package dev.prisafen.client.modern;

import dev.prisafen.client.mods.PrisafenHud;
import dev.prisafen.client.mods.PrisafenMods;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_3966;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_746;

public final class PrisafenSwap {
    private static int previous = -1;
    private static int mace = -1;
    private static int back;
    private static int slam;
    private static class_1297 slamTarget;

    static boolean weapon(class_1799 stack) {
        return stack.method_31573(class_3489.field_42611) || axe(stack) || stack.method_7909() == class_1802.field_49814
                || stack.method_7909() == class_1802.field_8547 || stack.method_31573(class_3489.field_63257);
    }

    static boolean axe(class_1799 stack) {
        return stack.method_31573(class_3489.field_42612);
    }

    public static void before(class_310 client) {
        if (!PrisafenHud.swapping() || previous >= 0 || slam > 0 || client.field_1724 == null) {
            return;
        }
        if (client.field_1765 instanceof class_3966 hit && hit.method_17782() instanceof class_1309 living) {
            if (!living.method_5805()) {
                return;
            }
            class_1799 held = client.field_1724.method_6047();
            boolean axe = axe(held) && PrisafenMods.SWAP.on("axe");
            if (!axe && !(held.method_31573(class_3489.field_42611) && PrisafenMods.SWAP.on("sword"))) {
                return;
            }
            // A blocking player is hit later by a scheduled mace attack instead of a direct swap.
            if (axe && living instanceof class_1657 && living.method_6039()) {
                if (PrisafenMods.SWAP.on("slam") && find(client.field_1724) >= 0) {
                    slam = 1 + random();
                    slamTarget = living;
                }
                return;
            }
            take(client.field_1724);
        }
    }

    public static void after(class_310 client) {
        if (previous < 0 || back > 0 || client.field_1724 == null) {
            return;
        }
        if (PrisafenMods.SWAP.on("visible")) {
            back = PrisafenMods.SWAP.get("delay").number() + random();
        } else {
            restore(client.field_1724);
        }
    }

    static void tick(class_310 client) {
        class_746 player = client.field_1724;
        if (slam > 0 && --slam == 0) {
            boolean aimed = client.field_1765 instanceof class_3966 hit && hit.method_17782() == slamTarget;
            if (aimed && slamTarget.method_5805() && PrisafenHud.swapping() && client.field_1755 == null
                    && client.field_1761 != null && axe(player.method_6047()) && take(player)) {
                client.field_1761.method_2918(player, slamTarget);
                player.method_6104(class_1268.field_5808);
                after(client);
            }
            slamTarget = null;
        }
        if (back > 0 && --back == 0) {
            restore(player);
        }
    }

    private static int random() {
        return ThreadLocalRandom.current().nextInt(PrisafenMods.SWAP.get("random").number() + 1);
    }

    private static boolean take(class_746 player) {
        int slot = find(player);
        if (slot < 0) {
            return false;
        }
        if (has(player.method_31548().method_5438(slot), class_1893.field_50158)) {
            PrisafenHud.toast("Breach swap", 0xFF8BE4FF);
        }
        previous = player.method_31548().method_67532();
        mace = slot;
        select(player, slot);
        return true;
    }

    private static void restore(class_746 player) {
        if (player.method_31548().method_67532() == mace) {
            select(player, previous);
        }
        mace = -1;
        previous = -1;
        back = 0;
    }

    private static void select(class_746 player, int slot) {
        player.method_31548().method_61496(slot);
    }

    private static int find(class_746 player) {
        int first = -1;
        boolean dynamic = PrisafenMods.SWAP.on("dynamic");
        // Falling far enough prefers the first enchantment, otherwise the second.
        class_5321<class_1887> wanted = player.field_6017 >= PrisafenMods.SWAP.get("height").decimal()
                ? class_1893.field_50159 : class_1893.field_50158;
        for (int slot = 0; slot < 9; slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (stack.method_7909() == class_1802.field_49814) {
                if (!dynamic || has(stack, wanted)) {
                    return slot;
                }
                if (first < 0) {
                    first = slot;
                }
            }
        }
        return first;
    }

    private static boolean has(class_1799 stack, class_5321<class_1887> wanted) {
        for (class_6880<class_1887> enchantment : stack.method_58657().method_57534()) {
            if (enchantment.method_40225(wanted)) {
                return true;
            }
        }
        return false;
    }

    private PrisafenSwap() {
    }
}
