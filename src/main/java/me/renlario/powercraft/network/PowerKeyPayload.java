package me.renlario.powercraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Sent once per key press, client → server, for the power key.
 *
 * <p>Empty payload: the only meaningful datum is "the key was pressed by
 * the player".
 */
public record PowerKeyPayload() implements CustomPacketPayload {
    /**
     * Channel id "powercraft:power_key"; it must differ from the Chaos key id so the two presses
     * stay distinguishable.
     */
    public static final CustomPacketPayload.Type<PowerKeyPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("powercraft", "power_key"));
    /**
     * Unit codec: nothing is serialized, and every decoded packet is an equal empty record.
     */
    public static final StreamCodec<ByteBuf, PowerKeyPayload> CODEC =
            StreamCodec.unit(new PowerKeyPayload());

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
