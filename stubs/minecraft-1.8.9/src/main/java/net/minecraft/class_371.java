// Stands in for the game's InGameHud (1.8.9, Fabric intermediary name): the crosshair, the sidebar objective, the chat and, while Tab is held, the player list.
package net.minecraft;

import org.lwjgl.input.Keyboard;

public class class_371 extends class_372 {
    private final class_357 field_1167 = new class_357();
    private final class_2308 field_10346 = new class_2308();

    public void method_9420(float tickDelta) {
        class_1600 client = class_1600.method_2965();
        class_389 window = new class_389(client);
        int width = window.method_1045(), height = window.method_1046();
        if (method_9429()) {
            method_988(width / 2 - 4, height / 2, width / 2 + 5, height / 2 + 1, 0xFFFFFFFF);
            method_988(width / 2, height / 2 - 4, width / 2 + 1, height / 2 + 5, 0xFFFFFFFF);
        }
        class_1471 scoreboard = client.field_3803.scoreboard;
        if (scoreboard.method_4875(1) != null) method_9423(scoreboard.method_4875(1), window);
        class_2403.method_9791();
        class_2403.method_9816(0f, height - 48, 0f);
        field_1167.method_896(0);
        class_2403.method_9792();
        if (Keyboard.isKeyDown(Keyboard.KEY_TAB)) field_10346.method_9521(width, scoreboard, scoreboard.method_4875(0));
    }

    protected boolean method_9429() { return true; }

    /** The sidebar: a plain box at the right edge. */
    protected void method_9423(class_1467 objective, class_389 window) {
        int width = window.method_1045(), height = window.method_1046();
        method_988(width - 60, height / 2 - 20, width - 2, height / 2 + 20, 0x50000000);
    }

    public class_357 method_983() { return field_1167; }
}
