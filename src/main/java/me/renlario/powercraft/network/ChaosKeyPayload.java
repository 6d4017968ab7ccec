package me.renlario.powercraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Sent once per key press, client → server, for the Chaos key.
 *
 * <p>Empty payload: the only meaningful datum is "the key was pressed by
 * the player".
 */
public record ChaosKeyPayload() implements CustomPacketPayload {
    /**
     * Channel id "powercraft:chaos_key"; the client and server must both register this same id or
     * the packet is not routed.
     */
    public static final CustomPacketPayload.Type<ChaosKeyPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("powercraft", "chaos_key"));
    /**
     * A unit codec writes no bytes and decodes to a fresh empty record, so there are no fields to
     * keep in sync.
     */
    public static final StreamCodec<ByteBuf, ChaosKeyPayload> CODEC =
            StreamCodec.unit(new ChaosKeyPayload());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
