// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory: a player's plain item slots (main, armour, off hand), not the game's code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import host.Log;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Slots: 0-8 hotbar, 9-35 main, 36-39 armour (feet, legs, chest, head), 40 off hand. Giving or
 * taking items prints a line, except while a menu click moves them (hostSilent).
 */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_FEET = 36;
    public static final int SLOT_HEAD = 39;
    public static final int SLOT_OFFHAND = 40;
    private static final int SIZE = 41;

    /** Above zero while a menu click moves items between the cursor and slots. */
    public static int hostSilent;

    public final Player player;
    private final List<ItemStack> items = new ArrayList<>(SIZE);
    private int selected;

    public Inventory(Player player) {
        this.player = player;
        for (int i = 0; i < SIZE; i++) {
            items.add(ItemStack.EMPTY);
        }
    }

    public static boolean isHotbarSlot(int slot) {
        return slot >= 0 && slot < 9;
    }

    public int getSelectedSlot() {
        return selected;
    }

    public void setSelectedSlot(int slot) {
        if (isHotbarSlot(slot)) {
            selected = slot;
        }
    }

    public ItemStack getSelectedItem() {
        return items.get(selected);
    }

    public void setSelectedItem(ItemStack stack) {
        setItem(selected, stack);
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    public boolean isEmpty() {
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < SIZE ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        ItemStack old = items.get(slot);
        items.set(slot, stack);
        if (old != stack) {
            if (!old.isEmpty()) {
                print("take", old);
            }
            if (!stack.isEmpty()) {
                print("give", stack);
            }
        }
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack taken = getItem(slot).split(count);
        if (!taken.isEmpty()) {
            print("take", taken);
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    /** The first empty main slot, or -1. */
    public int getFreeSlot() {
        for (int i = 0; i < INVENTORY_SIZE; i++) {
            if (items.get(i).isEmpty()) return i;
        }
        return -1;
    }

    /**
     * Puts stack into the main slots (onto the same item first, then into empty slots) and shrinks
     * it by what went in; true when all of it went in.
     */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) {
            return false;
        }
        ItemStack given = stack.copy();
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack there = items.get(i);
            if (!there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)) {
                int moved = Math.min(stack.getCount(), getMaxStackSize(there) - there.getCount());
                if (moved > 0) {
                    there.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) {
                items.set(i, stack.split(getMaxStackSize(stack)));
            }
        }
        int added = given.getCount() - stack.getCount();
        if (added > 0) {
            print("give", given.copyWithCount(added));
        }
        return stack.isEmpty();
    }

    /** Adds stack, and drops at the player's feet what does not fit. */
    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) {
            player.drop(stack, false);
        }
    }

    /** Everything is dropped around the player (death without keepInventory). */
    public void dropAll() {
        for (int i = 0; i < SIZE; i++) {
            ItemStack stack = items.get(i);
            if (!stack.isEmpty()) {
                items.set(i, ItemStack.EMPTY);
                player.drop(stack, true);
            }
        }
    }

    /** Takes over another inventory's slots and selection (respawn with keepInventory). */
    public void replaceWith(Inventory other) {
        for (int i = 0; i < SIZE; i++) {
            items.set(i, other.items.get(i));
        }
        selected = other.selected;
    }

    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        for (int i = 0; i < SIZE; i++) {
            items.set(i, ItemStack.EMPTY);
        }
    }

    private void print(String verb, ItemStack stack) {
        if (hostSilent == 0) {
            Log.print(verb + " " + player.hostName() + " " + stack);
        }
    }
}
