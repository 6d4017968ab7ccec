// Stand-in for Minecraft's net.minecraft.server.network.Filterable: a plain raw value with an optional filtered variant, not the game's code.
package net.minecraft.server.network;

import java.util.Optional;

public record Filterable<T>(T raw, Optional<T> filtered) {

    /** A value with no filtered variant. */
    public static <T> Filterable<T> passThrough(T value) {
        return new Filterable<>(value, Optional.empty());
    }
}
