package me.renlario.powercraft.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/** Le joueur a appuyé sur la touche de saut alors qu'il était en l'air. */
public record GelJumpPayload() implements CustomPacketPayload {

    /**
     * The channel path is gel_double_jump, not the record name; both sides must use this exact
     * identifier.
     */
    public static final Type<GelJumpPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("powercraft", "gel_double_jump"));
    public static final StreamCodec<ByteBuf, GelJumpPayload> CODEC =
            StreamCodec.unit(new GelJumpPayload());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
