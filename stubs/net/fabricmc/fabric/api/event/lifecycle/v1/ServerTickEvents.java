// Stand-in for Fabric API's net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents: plain events, not Fabric's code.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/**
 * Has only whole-server tick events; Fabric API's class also has per-world tick events, absent
 * here.
 */
public final class ServerTickEvents {
    private ServerTickEvents() {}

    public static final Event<StartTick> START_SERVER_TICK = Event.create(list -> server -> {
        for (StartTick l : list) {
            l.onStartTick(server);
        }
    });

    public static final Event<EndTick> END_SERVER_TICK = Event.create(list -> server -> {
        for (EndTick l : list) {
            l.onEndTick(server);
        }
    });

    @FunctionalInterface
    public interface StartTick {
        void onStartTick(MinecraftServer server);
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}
