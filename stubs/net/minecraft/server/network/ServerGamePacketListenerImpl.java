// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl: a player's plain in-process connection, not the game's code.
package net.minecraft.server.network;

import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final MinecraftServer server;
    public ServerPlayer player;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
        player.connection = this;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    /** Reaches the client if one plays this player; a player with no client drops it. */
    public void send(Packet<?> packet) {
        Minecraft.getInstance().hostReceivePacket(player, packet);
    }

    /** Host: gives {@code player} its connection and fires JOIN (call once it is in its level and the player list). */
    public static ServerGamePacketListenerImpl hostJoin(MinecraftServer server, ServerPlayer player) {
        ServerGamePacketListenerImpl handler = new ServerGamePacketListenerImpl(server, player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, ServerPlayNetworking.getSender(player), server);
        return handler;
    }

    /** Host: fires DISCONNECT (call before the player leaves its level and the player list). */
    public void hostDisconnect() {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this, server);
    }
}
