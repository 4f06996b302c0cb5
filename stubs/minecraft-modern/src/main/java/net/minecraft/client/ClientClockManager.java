// Stand-in for the client's world clocks: a clock counts ticks.
package net.minecraft.client;

public class ClientClockManager {
    public static class ClientClockInstance {
        public long ticks;

        public long totalTicks() { return ticks; }
    }
}
