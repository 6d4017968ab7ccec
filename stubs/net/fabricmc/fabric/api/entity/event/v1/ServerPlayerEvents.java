// Stand-in for Fabric API's net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents: plain events, not Fabric's code.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayerEvents {
    private ServerPlayerEvents() {}

    /** Fired on respawn while the new player copies from the old one (alive: not a death respawn). */
    public static final Event<CopyFrom> COPY_FROM = Event.create(list -> (oldPlayer, newPlayer, alive) -> {
        for (CopyFrom l : list) {
            l.copyFromPlayer(oldPlayer, newPlayer, alive);
        }
    });

    public static final Event<AfterRespawn> AFTER_RESPAWN = Event.create(list -> (oldPlayer, newPlayer, alive) -> {
        for (AfterRespawn l : list) {
            l.afterRespawn(oldPlayer, newPlayer, alive);
        }
    });

    @FunctionalInterface
    public interface CopyFrom {
        void copyFromPlayer(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
    }

    @FunctionalInterface
    public interface AfterRespawn {
        void afterRespawn(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean alive);
    }
}
