// Stand-in for Minecraft's net.minecraft.world.item.component.ItemLore: the plain lore lines of an item, not the game's code.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;

public record ItemLore(List<Component> lines) {
}
