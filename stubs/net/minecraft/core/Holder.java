// Stand-in for Minecraft's net.minecraft.core.Holder: a plain wrapper around a (possibly registered) value, not the game's code.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    /** The entry id ("minecraft:speed"), or "[unregistered]" for a direct holder. */
    String getRegisteredName();

    boolean is(ResourceKey<T> key);

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public String getRegisteredName() {
            return "[unregistered]";
        }

        @Override
        public boolean is(ResourceKey<T> key) {
            return false;
        }
    }

    /** A registered entry: its key and its value (identity is the registry's one object per entry). */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public String getRegisteredName() {
            return key.location().toString();
        }

        @Override
        public boolean is(ResourceKey<T> other) {
            return key.equals(other);
        }

        @Override
        public String toString() {
            return "Reference{" + key.location() + "}";
        }
    }
}
