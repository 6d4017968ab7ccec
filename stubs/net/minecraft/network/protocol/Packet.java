// Stand-in for Minecraft's net.minecraft.network.protocol.Packet: a plain marker for packets handed to a connection, not the game's code.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
