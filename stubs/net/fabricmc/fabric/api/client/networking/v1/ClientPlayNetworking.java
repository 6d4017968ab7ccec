// Stand-in for Fabric API's net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking: a plain stand-in, payloads through their codecs inside one process, not Fabric's code.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {}

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type,
            PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** Crosses the serverbound codec, then the server's receiver runs for the client's player. */
    public static void send(CustomPacketPayload payload) {
        ServerPlayer serverPlayer = Minecraft.getInstance().hostServerPlayer();
        if (serverPlayer == null) {
            throw new IllegalStateException("Cannot send " + payload.type().id() + " while not in game");
        }
        CustomPacketPayload decoded = PayloadTypeRegistry.serverboundPlay().hostCross(payload);
        ServerPlayNetworking.hostReceive(serverPlayer, decoded);
    }

    /** Host: a payload that crossed the clientbound codec runs its client receiver. */
    @SuppressWarnings("unchecked")
    public static void hostReceive(CustomPacketPayload payload) {
        PlayPayloadHandler<CustomPacketPayload> handler =
                (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(payload.type().id());
        if (handler == null) {
            return;
        }
        handler.receive(payload, new Context() {});
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    /** The mod reads nothing from it. */
    public interface Context {
    }
}
