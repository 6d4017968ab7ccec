// Stand-in for Minecraft's net.minecraft.world.inventory.InventoryMenu: the player's own plain inventory screen, not the game's code.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Menu slots: 0 craft result, 1-4 the 2x2 craft grid (no recipes here), 5-8 armour (head to feet),
 * 9-35 main inventory, 36-44 hotbar, 45 off hand; a subclass's slots come after.
 */
public class InventoryMenu extends AbstractContainerMenu {
    private final SimpleContainer craftSlots = new SimpleContainer(5);

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        addSlot(new Slot(craftSlots, 0, 154, 28) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(craftSlots, 1 + i, 98 + (i % 2) * 18, 18 + (i / 2) * 18));
        }
        for (int i = 0; i < 4; i++) {
            addSlot(new Slot(inventory, Inventory.SLOT_HEAD - i, 8, 8 + i * 18));
        }
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, 9 + col + row * 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, 8 + col * 18, 142));
        }
        addSlot(new Slot(inventory, Inventory.SLOT_OFFHAND, 77, 62));
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    /** Main inventory and hotbar trade stacks; anything else goes into them. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index >= 9 && index < 36) {
            return hostQuickMove(index, 36, 45, false);
        }
        if (index >= 36 && index < 45) {
            return hostQuickMove(index, 9, 36, false);
        }
        return hostQuickMove(index, 9, 45, false);
    }

    /** Closing the inventory screen gives back what was left in the craft grid. */
    @Override
    public void removed(Player player) {
        super.removed(player);
        for (int i = 1; i < craftSlots.getContainerSize(); i++) {
            ItemStack left = craftSlots.removeItemNoUpdate(i);
            if (!left.isEmpty()) {
                player.getInventory().placeItemBackInInventory(left);
            }
        }
    }
}
