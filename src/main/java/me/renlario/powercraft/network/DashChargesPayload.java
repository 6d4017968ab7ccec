/*
 * Custom packet payload carrying the current and maximum dash charge counts as two variable-length
 * integers, under the powercraft:dash_charges type.
 */
package me.renlario.powercraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Synchronise le nombre de charges de dash actuelles et maximales. */
public record DashChargesPayload(int current, int max) implements CustomPacketPayload {

    public static final Type<DashChargesPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("powercraft", "dash_charges"));
    /**
     * Fields are written and read in this order, current then max, so both sides must keep it;
     * VAR_INT stores small counts such as 3 in one byte each.
     */
    public static final StreamCodec<ByteBuf, DashChargesPayload> CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, DashChargesPayload::current,
                    ByteBufCodecs.VAR_INT, DashChargesPayload::max,
                    DashChargesPayload::new);

    /**
     * Returns the shared TYPE so the networking layer can pair this payload with its codec.
     */
    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
