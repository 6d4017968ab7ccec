// Stand-in for Minecraft's net.minecraft.world.attribute.EnvironmentAttribute: a plain named environment value with a default, not the game's code.
package net.minecraft.world.attribute;

public final class EnvironmentAttribute<T> {
    private final String id;
    private final T defaultValue;

    EnvironmentAttribute(String id, T defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
    }

    public T defaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return id;
    }
}
