// Stand-in for Forge 1.8.9's EventBus: register scans @SubscribeEvent methods, post calls them by event type.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EventBus {
    private final Map<Object, List<Method>> listeners = new LinkedHashMap<>();

    /** An object already registered is left as it is; each listener takes one Event argument. */
    public void register(Object target) {
        if (listeners.containsKey(target)) return;
        List<Method> methods = new ArrayList<>();
        for (Method method : target.getClass().getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class)) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0]))
                throw new IllegalArgumentException("listener " + method + " must take one Event");
            methods.add(method);
        }
        listeners.put(target, methods);
    }

    /** Calls every listener whose argument type fits, highest priority first (then in registration order); true when the event ends cancelled. */
    public boolean post(Event event) {
        List<Object[]> calls = new ArrayList<>();
        for (Map.Entry<Object, List<Method>> entry : listeners.entrySet())
            for (Method method : entry.getValue())
                if (method.getParameterTypes()[0].isInstance(event)) calls.add(new Object[]{entry.getKey(), method});
        calls.sort(Comparator.comparing(call -> ((Method) call[1]).getAnnotation(SubscribeEvent.class).priority()));
        for (Object[] call : calls) {
            Method method = (Method) call[1];
            if (event.isCanceled() && !method.getAnnotation(SubscribeEvent.class).receiveCanceled()) continue;
            try {
                method.invoke(call[0], event);
            } catch (InvocationTargetException error) {
                if (error.getCause() instanceof RuntimeException) throw (RuntimeException) error.getCause();
                throw new RuntimeException(error.getCause());
            } catch (IllegalAccessException error) {
                throw new IllegalStateException(error);
            }
        }
        return event.isCanceled();
    }
}
