// Stands in for the game's World (1.8.9, Fabric intermediary name): loaded chunks, entities and time held in fields.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class class_1150 implements class_1158 {
    public List<class_864> field_4541 = new ArrayList<>();
    public final Map<Long, class_1196> chunks = new HashMap<>();
    public class_1170 biome = new class_1170("Plains");
    public int skyLight = 15;
    public final class_1471 scoreboard = new class_1471();
    private final class_100 properties = new class_100();
    private final class_2250 border = new class_2250();

    public long method_3583() { return properties.method_220(); }
    public class_100 method_3588() { return properties; }
    public class_1196 method_3688(int chunkX, int chunkZ) { return chunks.get(((long) chunkX << 32) ^ (chunkZ & 0xFFFFFFFFL)); }
    public class_2250 method_8524() { return border; }
    /**
     * Every position and light type gives the one skyLight value here, unlike the game, where
     * light varies by position.
     */
    public int method_8529(class_1161 type, class_2552 pos) { return skyLight; }

    @Override
    public class_1170 method_8577(class_2552 pos) { return biome; }

    @Override
    public class_2232 method_8580(class_2552 pos) {
        class_1196 chunk = method_3688(pos.x >> 4, pos.z >> 4);
        return chunk == null ? class_1196.AIR : chunk.method_9154(pos);
    }

    /** Puts a chunk in the loaded set. */
    public void put(int chunkX, int chunkZ, class_1196 chunk) { chunks.put(((long) chunkX << 32) ^ (chunkZ & 0xFFFFFFFFL), chunk); }
}
