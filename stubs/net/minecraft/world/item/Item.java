// Stand-in for Minecraft's net.minecraft.world.item.Item: a plain item kind with its id and stack size, not the game's code.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final ResourceKey<Item> key;
    private final int maxStackSize;

    public Item(Properties properties) {
        this.key = properties.id;
        this.maxStackSize = properties.maxStackSize;
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** The registered id ("minecraft:diamond"), or the id given to the properties before registration. */
    public Identifier hostId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id != null ? id : key != null ? key.location() : Identifier.withDefaultNamespace("unregistered");
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public String getDescriptionId() {
        Identifier id = hostId();
        return "item." + id.getNamespace() + "." + id.getPath();
    }

    public Component getName() {
        return Component.translatable(getDescriptionId());
    }

    /** Right-click with the item; nothing happens unless a subclass says so. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** How many ticks a held use lasts (0: the item is not used over time). */
    public int getUseDuration(ItemStack stack, LivingEntity user) {
        return 0;
    }

    public ItemUseAnimation getUseAnimation(ItemStack stack) {
        return ItemUseAnimation.NONE;
    }

    /** Each tick of a held use. */
    public void onUseTick(Level level, LivingEntity user, ItemStack stack, int remainingUseDuration) {
    }

    /** When a held use reaches its duration; returns what stays in the hand. */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity user) {
        return stack;
    }

    @Override
    public String toString() {
        return hostId().toString();
    }

    public static class Properties {
        private ResourceKey<Item> id;
        private int maxStackSize = 64;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }
    }
}
