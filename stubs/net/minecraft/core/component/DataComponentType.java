// Stand-in for Minecraft's net.minecraft.core.component.DataComponentType: a plain named key for item data, not the game's code.
package net.minecraft.core.component;

public final class DataComponentType<T> {
    private final String id;

    DataComponentType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
