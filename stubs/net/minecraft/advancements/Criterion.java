// Stand-in for Minecraft's net.minecraft.advancements.Criterion: a plain trigger id with its JSON conditions, not the game's code.
package net.minecraft.advancements;

import com.google.gson.JsonObject;

public record Criterion(String trigger, JsonObject conditions) {
}
