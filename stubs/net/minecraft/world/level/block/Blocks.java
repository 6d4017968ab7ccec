// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the plain block kinds the mod and the start name, not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.material.Fluids;

/**
 * Registers a few block kinds and their block items in one place, while the game has every block
 * and registers items in Items. Unlike the game, water gets a plain BlockItem named water_bucket
 * instead of a bucket item, air gets no item, and tall grass is a plain Block, not a double plant.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(Block.Properties.of().air()));
    public static final Block STONE = register("stone", new Block(Block.Properties.of().strength(1.5F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Block.Properties.of().strength(2.0F)));
    public static final Block BLACKSTONE = register("blackstone", new Block(Block.Properties.of().strength(1.5F)));
    public static final Block DIRT = register("dirt", new Block(Block.Properties.of().strength(0.5F)));
    public static final Block GRASS_BLOCK = register("grass_block", new GrassBlock(Block.Properties.of().strength(0.6F)));
    public static final Block SHORT_GRASS = register("short_grass",
            new TallGrassBlock(Block.Properties.of().strength(0.0F).noCollision().needsSupport()));
    public static final Block TALL_GRASS = register("tall_grass",
            new Block(Block.Properties.of().strength(0.0F).noCollision().needsSupport()));
    public static final Block BEDROCK = register("bedrock", new Block(Block.Properties.of().strength(-1.0F)));
    public static final Block IRON_ORE = register("iron_ore", new Block(Block.Properties.of().strength(3.0F)));
    public static final Block WATER = register("water", new Block(Block.Properties.of().liquid(Fluids.WATER)));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Block.Properties.of().strength(0.5F)));
    public static final Block SNOW = register("snow",
            new Block(Block.Properties.of().strength(0.1F).noCollision().needsSupport()));
    public static final Block PACKED_ICE = register("packed_ice", new Block(Block.Properties.of().strength(0.5F)));
    public static final Block COBWEB = register("cobweb", new Block(Block.Properties.of().strength(4.0F).noCollision()));
    public static final Block ENCHANTING_TABLE = register("enchanting_table", new Block(Block.Properties.of().strength(5.0F)));
    public static final Block NETHERRACK = register("netherrack", new Block(Block.Properties.of().strength(0.4F)));
    public static final Block END_STONE = register("end_stone", new Block(Block.Properties.of().strength(3.0F)));

    private Blocks() {}

    /** Registers the block and its block item: under the same id, or NAME_bucket for a fluid (water_bucket). */
    private static <T extends Block> T register(String name, T block) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.BLOCK, id, block);
        if (!block.isAir() && !BuiltInRegistries.ITEM.containsKey(id)) {
            ResourceKey<Item> key = ResourceKey.create(Registries.ITEM,
                    block.getFluidState().isEmpty() ? id : Identifier.withDefaultNamespace(name + "_bucket"));
            Registry.register(BuiltInRegistries.ITEM, key, new BlockItem(block, new Item.Properties().setId(key)));
        }
        return block;
    }
}
