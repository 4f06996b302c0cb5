// Stand-in for an item stack (intermediary name); the readable ItemStack extends it.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class class_1799 {
    public class_1792 type;
    public final Set<Object> tags = new HashSet<>();
    public final Map<Object, Object> components = new HashMap<>();
    public final List<class_6880<class_1887>> enchantments = new ArrayList<>();

    public boolean method_31573(class_3489.Key tag) { return tags.contains(tag); }
    public class_1792 method_7909() { return type; }
    /**
     * Null type only; the game's stack is also empty for air or count zero.
     */
    public boolean method_7960() { return type == null; }
    public boolean method_57826(class_9334.Type component) { return components.containsKey(component); }
    public Enchantments method_58657() { return new Enchantments(); }

    public class Enchantments {
        public Iterable<class_6880<class_1887>> method_57534() { return enchantments; }
    }
}
