// Stand-in for Minecraft's net.minecraft.world.item.alchemy.PotionContents: the plain potion held by a potion item, not the game's code.
package net.minecraft.world.item.alchemy;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record PotionContents(Optional<Holder<Potion>> potion) {

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion));
    }

    /** A stack of item holding the potion. */
    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }

    public List<MobEffectInstance> getAllEffects() {
        return potion.map(holder -> holder.value().getEffects()).orElse(List.of());
    }
}
