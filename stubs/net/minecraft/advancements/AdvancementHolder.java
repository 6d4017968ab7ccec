// Stand-in for Minecraft's net.minecraft.advancements.AdvancementHolder: a plain (id, advancement) pair, not the game's code.
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, Advancement value) {
    @Override
    public String toString() {
        return id.toString();
    }
}
