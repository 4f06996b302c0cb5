// Stand-in for a registry holder (readable name).
package net.minecraft.core;

public class Holder<T> {
    private final T value;

    public Holder(T value) { this.value = value; }

    public T value() { return value; }
}
