// Stand-in for the game 1.8.9's ClickEvent: what clicking a chat text does.
package net.minecraft.event;

public class ClickEvent {
    public enum Action { OPEN_FILE, RUN_COMMAND }

    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public Action getAction() { return action; }

    public String getValue() { return value; }
}
