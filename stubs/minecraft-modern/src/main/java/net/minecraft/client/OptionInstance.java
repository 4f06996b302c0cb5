// Stand-in for a game option (readable name): it holds its value.
package net.minecraft.client;

import java.util.function.BiFunction;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public class OptionInstance<T> {
    public final String key;
    private T value;

    /**
     * Unlike the game, this stub drops tooltip, caption, value set and callback.
     */
    public OptionInstance(String key, Tooltip<T> tooltip, BiFunction<Component, T, Component> caption, ValueSet<T> values, T value, Consumer<T> onChange) {
        this.key = key;
        this.value = value;
    }

    OptionInstance(T value) { this(null, noTooltip(), (caption, v) -> caption, null, value, v -> { }); }

    public static <T> Tooltip<T> noTooltip() { return new Tooltip<>(); }

    public T get() { return value; }

    public static class Tooltip<T> {
    }

    public interface ValueSet<T> {
    }

    public enum UnitDouble implements ValueSet<Double> { INSTANCE }
}
