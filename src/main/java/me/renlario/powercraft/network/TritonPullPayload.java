/*
 * Custom packet payload carrying one flag for the TRITON pull key: true when pressed, false when
 * released.
 */
package me.renlario.powercraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Appui ou relâchement de la touche de traction d'un porteur de TRITON. */
public record TritonPullPayload(boolean pressed) implements CustomPacketPayload {

    public static final Type<TritonPullPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("powercraft", "triton_pull"));
    /**
     * Maps the one-byte BOOL codec onto the record: decoding wraps the boolean in a new payload,
     * and encoding reads pressed back out.
     */
    public static final StreamCodec<ByteBuf, TritonPullPayload> CODEC =
            ByteBufCodecs.BOOL.map(TritonPullPayload::new, TritonPullPayload::pressed);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
