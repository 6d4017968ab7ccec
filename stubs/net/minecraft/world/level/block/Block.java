// Stand-in for Minecraft's net.minecraft.world.level.block.Block: a plain block kind (hardness, solidity, fluid), not the game's code.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class Block implements ItemLike {
    public static final int UPDATE_ALL = 3;

    private final Properties properties;
    private final BlockState defaultState;

    public Block(Properties properties) {
        this.properties = properties;
        this.defaultState = new BlockState(this);
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public boolean isAir() {
        return properties.air;
    }

    /** A full solid cube: it collides, and its faces are sturdy. */
    public boolean hasCollision() {
        return properties.collides;
    }

    public float getDestroySpeed() {
        return properties.destroySpeed;
    }

    public FluidState getFluidState() {
        return properties.fluid.defaultFluidState();
    }

    /** Plants and layers need a sturdy top face below them; other blocks stand anywhere. */
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        if (!properties.needsSupport) return true;
        BlockPos below = pos.below();
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    /** The item with this block's id (air when there is none). */
    @Override
    public Item asItem() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        return item != null ? item : Items.AIR;
    }

    /** What breaking the block gives: one of its item, if the block has one. */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                           Entity breaker, ItemStack tool) {
        List<ItemStack> drops = new ArrayList<>();
        Item item = state.getBlock().asItem();
        if (!state.isAir() && state.getFluidState().isEmpty() && item != Items.AIR) {
            drops.add(new ItemStack(item));
        }
        return drops;
    }

    /** Spawns the stack as an item entity at the centre of the block (server side only). */
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        if (level.isClientSide() || stack.isEmpty()) return;
        level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? "unregistered_block" : id.toString();
    }

    /** Plain block settings. */
    public static final class Properties {
        private float destroySpeed = 1.0F;
        private boolean collides = true;
        private boolean air;
        private boolean needsSupport;
        private Fluid fluid = Fluids.EMPTY;

        public static Properties of() {
            return new Properties();
        }

        /** Break time factor; -1 is unbreakable. */
        public Properties strength(float destroySpeed) {
            this.destroySpeed = destroySpeed;
            return this;
        }

        public Properties noCollision() {
            this.collides = false;
            return this;
        }

        public Properties air() {
            this.air = true;
            this.collides = false;
            this.destroySpeed = 0.0F;
            return this;
        }

        public Properties needsSupport() {
            this.needsSupport = true;
            return this;
        }

        public Properties liquid(Fluid fluid) {
            this.fluid = fluid;
            this.collides = false;
            this.destroySpeed = 100.0F;
            return this;
        }
    }
}
