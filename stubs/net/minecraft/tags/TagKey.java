// Stand-in for Minecraft's net.minecraft.tags.TagKey: a plain named tag that also holds its member ids, not the game's code.
package net.minecraft.tags;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class TagKey<T> {
    private final ResourceKey<? extends Registry<T>> registry;
    private final Identifier location;
    private final Set<Identifier> members = new LinkedHashSet<>();

    private TagKey(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    /** Adds members to the tag (the tag's data); returns the tag. */
    @SafeVarargs
    public final TagKey<T> add(ResourceKey<T>... keys) {
        for (ResourceKey<T> key : keys) members.add(key.location());
        return this;
    }

    public boolean contains(Identifier id) {
        return members.contains(id);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.location() + " / " + location + "]";
    }
}
