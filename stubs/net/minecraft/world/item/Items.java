// Stand-in for Minecraft's net.minecraft.world.item.Items: the vanilla items the mod names, as plain items with ids minecraft:x, not the game's code.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    /**
     * Every entry is a plain Item, unlike the game: DIAMOND_BLOCK, DRAGON_EGG and the other block
     * entries are not BlockItem instances, and BOW, EGG, SNOWBALL, ENDER_PEARL and TRIDENT have no
     * right-click behaviour, since the stub Item's use returns PASS.
     */
    public static final Item AIR = register("air", 64);
    public static final Item AMETHYST_SHARD = register("amethyst_shard", 64);
    public static final Item ARROW = register("arrow", 64);
    public static final Item BARRIER = register("barrier", 64);
    public static final Item BOW = register("bow", 1);
    public static final Item COOKED_BEEF = register("cooked_beef", 64);
    public static final Item COPPER_INGOT = register("copper_ingot", 64);
    public static final Item DIAMOND = register("diamond", 64);
    public static final Item DIAMOND_BLOCK = register("diamond_block", 64);
    public static final Item DRAGON_EGG = register("dragon_egg", 64);
    public static final Item EGG = register("egg", 16);
    public static final Item EMERALD = register("emerald", 64);
    public static final Item EMERALD_BLOCK = register("emerald_block", 64);
    public static final Item ENCHANTED_BOOK = register("enchanted_book", 1);
    public static final Item ENDER_EYE = register("ender_eye", 64);
    public static final Item ENDER_PEARL = register("ender_pearl", 16);
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", 64);
    public static final Item GOLDEN_APPLE = register("golden_apple", 64);
    public static final Item GOLD_INGOT = register("gold_ingot", 64);
    public static final Item GOLD_NUGGET = register("gold_nugget", 64);
    public static final Item GRAY_STAINED_GLASS_PANE = register("gray_stained_glass_pane", 64);
    public static final Item GUNPOWDER = register("gunpowder", 64);
    public static final Item IRON_BLOCK = register("iron_block", 64);
    public static final Item IRON_INGOT = register("iron_ingot", 64);
    public static final Item IRON_NUGGET = register("iron_nugget", 64);
    public static final Item IRON_SWORD = register("iron_sword", 1);
    public static final Item KNOWLEDGE_BOOK = register("knowledge_book", 1);
    public static final Item LEATHER_HELMET = register("leather_helmet", 1);
    public static final Item NAME_TAG = register("name_tag", 64);
    public static final Item NETHERITE_BLOCK = register("netherite_block", 64);
    public static final Item NETHERITE_INGOT = register("netherite_ingot", 64);
    public static final Item NETHER_STAR = register("nether_star", 64);
    public static final Item PAPER = register("paper", 64);
    public static final Item SHIELD = register("shield", 1);
    public static final Item SNOWBALL = register("snowball", 16);
    public static final Item SPLASH_POTION = register("splash_potion", 1);
    public static final Item TRIDENT = register("trident", 1);
    public static final Item WRITTEN_BOOK = register("written_book", 16);

    private Items() {}

    private static Item register(String name, int maxStackSize) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().setId(key).stacksTo(maxStackSize)));
    }
}
