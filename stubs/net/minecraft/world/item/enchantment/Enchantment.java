// Stand-in for Minecraft's net.minecraft.world.item.enchantment.Enchantment: a plain enchantment with its name, not the game's code.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public record Enchantment(Component description) {
}
