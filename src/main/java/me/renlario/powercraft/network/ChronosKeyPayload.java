/*
 * Content-free custom packet payload that signals one press of the CHRONOS key; the identifier in
 * TYPE and the unit codec let it travel with no bytes on the wire.
 */
package me.renlario.powercraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Le joueur a appuyé sur la touche CHRONOS (message sans contenu). */
public record ChronosKeyPayload() implements CustomPacketPayload {

    public static final Type<ChronosKeyPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("powercraft", "chronos_key"));
    /**
     * The unit codec writes nothing and always decodes to this one shared instance, so any two
     * received payloads are equal.
     */
    public static final StreamCodec<ByteBuf, ChronosKeyPayload> CODEC =
            StreamCodec.unit(new ChronosKeyPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
