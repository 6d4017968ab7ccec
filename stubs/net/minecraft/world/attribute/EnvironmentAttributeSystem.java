// Stand-in for Minecraft's environment-attribute reader of a level: plain per-level values over the defaults, not the game's code.
package net.minecraft.world.attribute;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;

public final class EnvironmentAttributeSystem {
    private final Map<EnvironmentAttribute<?>, Object> values = new HashMap<>();

    /** The level's value (the same at every position here), else the attribute's default. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(EnvironmentAttribute<T> attribute, BlockPos pos) {
        Object value = values.get(attribute);
        return value != null ? (T) value : attribute.defaultValue();
    }

    public <T> void set(EnvironmentAttribute<T> attribute, T value) {
        values.put(attribute, value);
    }
}
