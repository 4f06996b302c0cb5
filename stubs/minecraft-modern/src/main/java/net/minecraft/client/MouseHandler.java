// Stand-in for the game's mouse input: buttons go to the open screen, or click their key mapping with none open; moves turn the player.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.MouseButtonEvent;

public class MouseHandler {
    private final Minecraft minecraft;
    /** Where the cursor is, in GUI units. */
    public double xpos;
    public double ypos;
    private double accumulatedDX;
    private double accumulatedDY;

    public MouseHandler(Minecraft minecraft) { this.minecraft = minecraft; }

    /** A button (1 left, 2 middle, 3 right) pressed (action 1) or released (0). */
    public void onButton(long window, int button, int action, int modifiers) {
        MouseButtonEvent event = new MouseButtonEvent(xpos, ypos, button);
        if (action == 0) {
            if (minecraft.screen != null) minecraft.screen.mouseReleased(event);
        } else if (minecraft.screen != null) {
            minecraft.screen.mouseClicked(event, false);
        } else {
            KeyMapping.click(new InputConstants.Key(button == 1 ? "key.mouse.left" : button == 3 ? "key.mouse.right" : "key.mouse.middle"));
        }
    }

    /** The cursor moved; with no screen open the move turns the player at the next frame. */
    public void onMove(long window, double x, double y) {
        if (minecraft.screen == null) {
            accumulatedDX += x - xpos;
            accumulatedDY += y - ypos;
        }
        xpos = x;
        ypos = y;
    }

    /** Each frame: the moves since the last one turn the player. */
    public void handleAccumulatedMovement() { turnPlayer(0); }

    private void turnPlayer(double movementTime) {
        if (minecraft.player != null && (accumulatedDX != 0 || accumulatedDY != 0)) {
            minecraft.player.turn(accumulatedDX, accumulatedDY);
            // The local player's intermediary half faces the same way.
            minecraft.field_1724.yaw = minecraft.player.yaw;
            minecraft.field_1724.pitch = minecraft.player.pitch;
        }
        accumulatedDX = 0;
        accumulatedDY = 0;
    }
}
