// Stand-in for the client level (intermediary name); the readable ClientLevel extends it.
package net.minecraft;

import net.minecraft.client.ClientClockManager;

public class class_638 {
    /** The level's overworld clock. */
    public final ClientClockManager.ClientClockInstance clock = new ClientClockManager.ClientClockInstance();

    /** Each tick the clock moves on a tick from the time it tells. */
    public void tickTime() { clock.ticks = clock.totalTicks() + 1; }
}
