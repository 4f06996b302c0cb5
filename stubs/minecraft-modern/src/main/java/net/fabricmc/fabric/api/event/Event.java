// Stand-in for the Fabric API event: listeners in order of registration, called through one invoker.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class Event<T> {
    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** invokerOf builds the listener that calls every registered one. */
    public Event(Function<List<T>, T> invokerOf) { invoker = invokerOf.apply(listeners); }

    public void register(T listener) { listeners.add(listener); }

    public T invoker() { return invoker; }
}
