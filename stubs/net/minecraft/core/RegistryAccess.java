// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: plain lookup of the data-driven and built-in registries, not the game's code.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.enchantment.Enchantments;

public final class RegistryAccess {
    private static RegistryAccess host;

    private final Map<Identifier, Registry<?>> registries = new LinkedHashMap<>();

    private RegistryAccess() {
        // Built by code on first use, while the game loads these data-driven registries from data
        // packs for each world.
        Registry<DamageType> damageTypes = create(Registries.DAMAGE_TYPE);
        DamageTypes.bootstrap(damageTypes);
        Registry<WorldClock> clocks = create(Registries.WORLD_CLOCK);
        Registry.register(clocks, WorldClocks.OVERWORLD, new WorldClock(24000L));
        Enchantments.bootstrap(create(Registries.ENCHANTMENT));
    }

    /** The one set of data-driven registries shared by the server's and the client's levels. */
    public static synchronized RegistryAccess host() {
        if (host == null) host = new RegistryAccess();
        return host;
    }

    private <T> Registry<T> create(ResourceKey<Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        registries.put(key.location(), registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> lookupOrThrow(ResourceKey<Registry<E>> key) {
        Registry<?> registry = registries.get(key.location());
        if (registry == null) registry = BuiltInRegistries.byKey(key.location());
        if (registry == null) throw new IllegalStateException("Missing registry: " + key.location());
        return (Registry<E>) registry;
    }

    @SuppressWarnings("unchecked")
    public <T> Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        Registry<?> registry = registries.get(key.registry());
        if (registry == null) registry = BuiltInRegistries.byKey(key.registry());
        return registry == null ? Optional.empty() : ((Registry<T>) registry).get(key);
    }
}
