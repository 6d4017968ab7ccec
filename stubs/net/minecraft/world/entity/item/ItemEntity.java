// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity: a plain item stack lying in the world, not the game's code.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        snapTo(x, y, z, 0.0F, 0.0F);
        this.item = stack;
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04;
    }
}
