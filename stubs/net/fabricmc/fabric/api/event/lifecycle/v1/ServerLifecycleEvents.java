// Stand-in for Fabric API's net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents: plain events, not Fabric's code.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/**
 * Offers only the four server start and stop events; Fabric API's class also has data pack reload
 * events, which this stub leaves out.
 */
public final class ServerLifecycleEvents {
    private ServerLifecycleEvents() {}

    public static final Event<ServerStarting> SERVER_STARTING = Event.create(list -> server -> {
        for (ServerStarting l : list) {
            l.onServerStarting(server);
        }
    });

    public static final Event<ServerStarted> SERVER_STARTED = Event.create(list -> server -> {
        for (ServerStarted l : list) {
            l.onServerStarted(server);
        }
    });

    public static final Event<ServerStopping> SERVER_STOPPING = Event.create(list -> server -> {
        for (ServerStopping l : list) {
            l.onServerStopping(server);
        }
    });

    public static final Event<ServerStopped> SERVER_STOPPED = Event.create(list -> server -> {
        for (ServerStopped l : list) {
            l.onServerStopped(server);
        }
    });

    @FunctionalInterface
    public interface ServerStarting {
        void onServerStarting(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }

    @FunctionalInterface
    public interface ServerStopped {
        void onServerStopped(MinecraftServer server);
    }
}
