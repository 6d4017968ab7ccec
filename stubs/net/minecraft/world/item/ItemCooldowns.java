// Stand-in for Minecraft's net.minecraft.world.item.ItemCooldowns: a plain map of cooldown groups to ticks left, not the game's code.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class ItemCooldowns {
    /** Cooldown group (the item id) to ticks left. */
    private final Map<Identifier, Integer> remaining = new HashMap<>();

    public Identifier getCooldownGroup(ItemStack stack) {
        return stack.getItem().hostId();
    }

    public void addCooldown(ItemStack stack, int ticks) {
        addCooldown(getCooldownGroup(stack), ticks);
    }

    public void addCooldown(Identifier group, int ticks) {
        if (ticks > 0) {
            remaining.put(group, ticks);
        }
    }

    public void removeCooldown(Identifier group) {
        remaining.remove(group);
    }

    public boolean isOnCooldown(ItemStack stack) {
        return remaining.containsKey(getCooldownGroup(stack));
    }

    /** One tick: every cooldown goes down by one and ends at zero (called by the player's tick). */
    public void tick() {
        Iterator<Map.Entry<Identifier, Integer>> it = remaining.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Identifier, Integer> entry = it.next();
            int left = entry.getValue() - 1;
            if (left <= 0) {
                it.remove();
            } else {
                entry.setValue(left);
            }
        }
    }
}
