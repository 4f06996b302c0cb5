// Stands in for the game's LivingEntity (1.8.9, Fabric intermediary name).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;

public abstract class class_1699 extends class_864 {
    public float field_6748;
    public float field_6749;
    public float field_6750;
    public float field_6756;
    public float field_6757;
    public float field_6758;
    public float field_6759;
    public int field_6773;

    /**
     * A plain field here; the game keeps health in the data watcher.
     */
    public float health = 20f;
    public float absorption;
    public final Collection<class_861> effects = new ArrayList<>();

    public class_1699(class_1150 world) { super(world); }

    public Collection<class_861> method_6120() { return effects; }
    public float method_6122() { return health; }
    public float method_6134() { return absorption; }
}
