// Stands in for the game's PlayerListHud (1.8.9, Fabric intermediary name): the tab list, one row a player with the head and the name.
package net.minecraft;

public class class_2308 extends class_372 {
    public String method_9523(class_2346 entry) { return entry.method_9671().getName(); }

    public void method_9521(int width, class_1471 scoreboard, class_1467 objective) {
        class_1600 client = class_1600.method_2965();
        if (client.method_2960() == null) return;
        int y = 10;
        for (class_2346 entry : client.method_2960().method_9656()) {
            int x = width / 2 - 60;
            method_988(x, y, x + 120, y + 8, 0x20FFFFFF);
            client.method_5570().method_5847(entry.method_9688());
            class_2403.method_9825(1f, 1f, 1f, 1f);
            method_6675(x, y, 8f, 8f, 8, 8, 8, 8, 64f, 64f);
            method_6675(x, y, 40f, 8f, 8, 8, 8, 8, 64f, 64f);
            client.field_3814.method_956(method_9523(entry), x + 9, y, -1);
            y += 9;
        }
    }
}
