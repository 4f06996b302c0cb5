// Stand-in for Forge 1.8.9's ReflectionHelper: private fields read and written under the first name that exists.
package net.minecraftforge.fml.relauncher;

import java.lang.reflect.Field;

public class ReflectionHelper {
    private static Field field(Class<?> owner, String... names) {
        for (String name : names) {
            try {
                Field field = owner.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        // Forge throws its UnableToFindFieldException here; this stub throws a plain
        // RuntimeException.
        throw new RuntimeException("no field " + String.join("/", names) + " in " + owner.getName());
    }

    @SuppressWarnings("unchecked")
    public static <T, E> T getPrivateValue(Class<? super E> owner, E instance, String... names) {
        try {
            return (T) field(owner, names).get(instance);
        } catch (IllegalAccessException error) {
            throw new RuntimeException(error);
        }
    }

    public static <T, E> void setPrivateValue(Class<? super T> owner, T instance, E value, String... names) {
        try {
            field(owner, names).set(instance, value);
        } catch (IllegalAccessException error) {
            throw new RuntimeException(error);
        }
    }
}
