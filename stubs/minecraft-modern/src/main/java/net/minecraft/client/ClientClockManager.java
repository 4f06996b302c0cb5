// Stand-in for the client's world clocks.
package net.minecraft.client;

public class ClientClockManager {
    public static class ClientClockInstance {
        public long ticks;

        public long totalTicks() { return ticks; }
    }
}
