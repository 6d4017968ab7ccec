// Stand-in for Fabric API's net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry: plain id -> codec maps per direction, not Fabric's code.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Keeps one codec map per direction. Unlike Fabric's, register returns nothing, and hostCross
 * round-trips a payload through its codec in one plain ByteBuf, throwing if the decode leaves
 * bytes unread.
 */
public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry SERVERBOUND = new PayloadTypeRegistry("serverbound");
    private static final PayloadTypeRegistry CLIENTBOUND = new PayloadTypeRegistry("clientbound");

    private final String direction;
    private final Map<Identifier, StreamCodec<? super ByteBuf, ? extends CustomPacketPayload>> codecs = new HashMap<>();

    private PayloadTypeRegistry(String direction) {
        this.direction = direction;
    }

    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND;
    }

    public static PayloadTypeRegistry clientboundPlay() {
        return CLIENTBOUND;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException(direction + " payload " + type.id() + " is already registered");
        }
    }

    /** Host: the payload crosses the wire, encoded into a fresh netty ByteBuf by its codec and decoded back. */
    @SuppressWarnings("unchecked")
    public CustomPacketPayload hostCross(CustomPacketPayload payload) {
        StreamCodec<? super ByteBuf, CustomPacketPayload> codec =
                (StreamCodec<? super ByteBuf, CustomPacketPayload>) codecs.get(payload.type().id());
        if (codec == null) {
            throw new IllegalArgumentException(direction + " payload " + payload.type().id() + " is not registered");
        }
        ByteBuf buf = Unpooled.buffer();
        try {
            codec.encode(buf, payload);
            CustomPacketPayload decoded = codec.decode(buf);
            if (buf.isReadable()) {
                throw new IllegalStateException(direction + " payload " + payload.type().id() + " left "
                        + buf.readableBytes() + " bytes unread");
            }
            return decoded;
        } finally {
            buf.release();
        }
    }
}
