// Stand-in for Minecraft's net.minecraft.network.protocol.common.custom.CustomPacketPayload: a plain stand-in, a payload with its typed id, not the game's code.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
