// Stand-in for Minecraft's net.minecraft.advancements.Advancement: a plain parent link and named criteria, not the game's code.
package net.minecraft.advancements;

import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;

/** Done when every criterion is done. */
public record Advancement(Optional<Identifier> parent, Map<String, Criterion> criteria) {
}
