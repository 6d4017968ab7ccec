// Stand-in for Fabric API's net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents: plain events, not Fabric's code.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayConnectionEvents {
    private ServerPlayConnectionEvents() {}

    /** Fired by ServerGamePacketListenerImpl.hostJoin once the player is in the world. */
    public static final Event<Join> JOIN = Event.create(list -> (handler, sender, server) -> {
        for (Join l : list) {
            l.onPlayReady(handler, sender, server);
        }
    });

    /** Fired by ServerGamePacketListenerImpl.hostDisconnect while the player is still in the world. */
    public static final Event<Disconnect> DISCONNECT = Event.create(list -> (handler, server) -> {
        for (Disconnect l : list) {
            l.onPlayDisconnect(handler, server);
        }
    });

    @FunctionalInterface
    public interface Join {
        void onPlayReady(ServerGamePacketListenerImpl handler, PacketSender sender, MinecraftServer server);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(ServerGamePacketListenerImpl handler, MinecraftServer server);
    }
}
