// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu: plain slots, cursor and click handling of an open menu, not the game's code.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import host.Log;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    /** Slot id of a click outside the menu (drops the cursor). */
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;
    /** Title given when a player opened it as a screen; null for the player's own inventory. */
    private Component hostTitle;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** The 27 main slots, then the 9 hotbar slots, of the player's inventory. */
    protected void addStandardInventorySlots(Container inventory, int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, 9 + col + row * 9, left + col * 18, top + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, left + col * 18, top + 58));
        }
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    /** Sends slot changes to the client; here the server's slots are the only copy, so nothing to do. */
    public void broadcastChanges() {
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** Shift-click on slot index: moves its stack elsewhere in the menu; returns what moved, EMPTY to stop. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /**
     * A click of player on slotId (or SLOT_CLICKED_OUTSIDE), then one line per slot that changed
     * and for the cursor, unless the click opened another menu.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        List<String> before = hostSnapshot();
        String carriedBefore = carried.toString();
        doClick(slotId, button, clickType, player);
        if (player.containerMenu != this) {
            return;
        }
        List<String> after = hostSnapshot();
        for (int i = 0; i < after.size(); i++) {
            if (!after.get(i).equals(before.get(i))) {
                Log.print("menu " + player.hostName() + " slot " + i + ": " + before.get(i) + " -> " + after.get(i));
            }
        }
        if (!carried.toString().equals(carriedBefore)) {
            Log.print("menu " + player.hostName() + " cursor: " + carriedBefore + " -> " + carried);
        }
    }

    private void doClick(int slotId, int button, ClickType clickType, Player player) {
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (clickType == ClickType.PICKUP && !carried.isEmpty()) {
                player.drop(button == 0 ? takeCarried() : carried.split(1), true);
            }
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        switch (clickType) {
            case QUICK_MOVE -> {
                if (!slot.mayPickup(player)) {
                    return;
                }
                // Goes on while the slot still holds the item that moved and something moved.
                ItemStack moved = silently(() -> quickMoveStack(player, slotId));
                for (int guard = 0; guard < 64 && !moved.isEmpty()
                        && ItemStack.isSameItem(slot.getItem(), moved); guard++) {
                    moved = silently(() -> quickMoveStack(player, slotId));
                }
            }
            case THROW -> {
                if (!carried.isEmpty() || !slot.hasItem() || !slot.mayPickup(player)) {
                    return;
                }
                ItemStack thrown = silently(() -> slot.remove(1));
                slot.onTake(player, thrown);
                player.drop(thrown, true);
            }
            case PICKUP -> pickup(slot, button, player);
        }
    }

    /** Left click moves the whole stack, right click half of it (taking) or one item (placing). */
    private void pickup(Slot slot, int button, Player player) {
        ItemStack inSlot = slot.getItem();
        if (inSlot.isEmpty()) {
            if (!carried.isEmpty() && slot.mayPlace(carried)) {
                int amount = button == 0 ? carried.getCount() : 1;
                setCarried(silently(() -> slot.safeInsert(carried, amount)));
            }
        } else if (carried.isEmpty()) {
            if (slot.mayPickup(player)) {
                int amount = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                ItemStack taken = silently(() -> slot.remove(amount));
                setCarried(taken);
                slot.onTake(player, taken);
            }
        } else if (slot.mayPlace(carried)) {
            if (ItemStack.isSameItemSameComponents(inSlot, carried)) {
                int amount = button == 0 ? carried.getCount() : 1;
                setCarried(silently(() -> slot.safeInsert(carried, amount)));
            } else if (carried.getCount() <= slot.getMaxStackSize(carried) && slot.mayPickup(player)) {
                // Different items: the cursor and the slot swap.
                ItemStack cursor = carried;
                silently(() -> {
                    slot.set(cursor);
                    return null;
                });
                setCarried(inSlot);
                slot.onTake(player, inSlot);
            }
        } else if (ItemStack.isSameItemSameComponents(inSlot, carried) && slot.mayPickup(player)) {
            // The slot takes nothing but gives more of the cursor's item.
            int amount = Math.min(inSlot.getCount(), carried.getMaxStackSize() - carried.getCount());
            if (amount > 0) {
                ItemStack taken = silently(() -> slot.remove(amount));
                carried.grow(taken.getCount());
                slot.onTake(player, taken);
            }
        }
        slot.setChanged();
    }

    private ItemStack takeCarried() {
        ItemStack stack = carried;
        carried = ItemStack.EMPTY;
        return stack;
    }

    /** Runs a move between the cursor and a slot without the inventory's give/take lines. */
    private static <T> T silently(Supplier<T> move) {
        Inventory.hostSilent++;
        try {
            return move.get();
        } finally {
            Inventory.hostSilent--;
        }
    }

    /**
     * The shift-click move of quickMoveStack: the stack in slot index goes into the slots from
     * start to end (see moveItemStackTo); returns a copy of what the slot held, EMPTY if nothing moved.
     */
    protected ItemStack hostQuickMove(int index, int start, int end, boolean reverse) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (!moveItemStackTo(stack, start, end, reverse)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return original;
    }

    /**
     * Moves stack into the slots from start (inclusive) to end (exclusive), first onto the same
     * item, then into empty slots; true if anything moved.
     */
    private boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack there = slot.getItem();
                boolean fits = pass == 0 ? !there.isEmpty() && ItemStack.isSameItemSameComponents(there, stack)
                        : there.isEmpty() && slot.mayPlace(stack);
                if (fits) {
                    int before = stack.getCount();
                    slot.safeInsert(stack, before);
                    moved |= stack.getCount() != before;
                }
            }
        }
        return moved;
    }

    /** The menu is closed: the cursor goes back to the player (or to the ground). */
    public void removed(Player player) {
        if (hostTitle != null) {
            Log.print("menu " + player.hostName() + " closed \"" + hostTitle.getString() + "\"");
        }
        if (!carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(takeCarried());
        }
    }

    /** Prints the screen as a player opens it: its title, then each non-empty slot that is not the player's own. */
    public void hostOpened(Player player, Component title) {
        hostTitle = title;
        Log.print("menu " + player.hostName() + " opened \"" + title.getString() + "\" (" + menuType + ")");
        for (Slot slot : slots) {
            if (!(slot.container instanceof Inventory) && slot.hasItem()) {
                Log.print("  slot " + slot.index + ": " + slot.getItem().hostDescribeWithLore());
            }
        }
    }

    private List<String> hostSnapshot() {
        List<String> snapshot = new ArrayList<>(slots.size());
        for (Slot slot : slots) {
            snapshot.add(slot.getItem().toString());
        }
        return snapshot;
    }
}
