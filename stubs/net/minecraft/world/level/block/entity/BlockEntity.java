// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity: a plain (unused) block data holder, not the game's code.
package net.minecraft.world.level.block.entity;

/** No block of this stand-in carries a block entity; levels return null for them. */
public class BlockEntity {
}
