package me.renlario.powercraft.menu;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Chest-style menu used by the PowerCraft screens (main menu, team picker,
 * power viewer, leaderboard). Slots that are not the player inventory display
 * data and react to clicks by running the matching {@link Action} on the server.
 */
public class PowercraftMenu extends ChestMenu {

    @FunctionalInterface
    public interface Action {
        void run(ServerPlayer player);
    }

    /**
     * Keys are container slot indices, the same numbers MenuGui passes to setItem.
     */
    private final Map<Integer, Action> actions;
    // Index given to the next display slot; used as the key into actions.
    private int nextDisplayIndex = 0;

    public PowercraftMenu(int containerId, Inventory playerInventory, Container container,
                          int rows, Map<Integer, Action> actions) {
        super(menuTypeFor(rows), containerId, playerInventory, container, rows);
        this.actions = actions;
    }

    /**
     * Any row count outside 1–5 maps to 9x6.
     */
    private static MenuType<?> menuTypeFor(int rows) {
        return switch (rows) {
            case 1 -> MenuType.GENERIC_9x1;
            case 2 -> MenuType.GENERIC_9x2;
            case 3 -> MenuType.GENERIC_9x3;
            case 4 -> MenuType.GENERIC_9x4;
            case 5 -> MenuType.GENERIC_9x5;
            default -> MenuType.GENERIC_9x6;
        };
    }

    /**
     * This runs from the ChestMenu constructor, before this class's field initializers run and
     * before actions is assigned, so actions is only read later, at click time. Container slots
     * are added first and in order, so the running index equals the container slot number.
     */
    @Override
    protected Slot addSlot(Slot slot) {
        if (slot.container instanceof Inventory) {
            // Player's own inventory (and hotbar): keep vanilla slots.
            return super.addSlot(slot);
        }
        int index = nextDisplayIndex++;
        if (!isButton(index)) {
            // A slot a subclass keeps for the player's items (the level-up grid).
            return super.addSlot(slot);
        }
        return super.addSlot(new ButtonSlot(slot.container, index, slot.x, slot.y));
    }

    /**
     * Whether the container slot at this index becomes a button. Called from the ChestMenu
     * constructor like addSlot, so an override can only read static state.
     */
    protected boolean isButton(int index) {
        return true;
    }

    /** Display button: accepts no items, taking it runs the action. */
    private final class ButtonSlot extends Slot {
        private final int displayIndex;

        ButtonSlot(Container container, int displayIndex, int x, int y) {
            super(container, displayIndex, x, y);
            this.displayIndex = displayIndex;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            // Player items can never be dropped onto a button.
            return false;
        }

        @Override
        public boolean mayPickup(Player player) {
            // Allow the click to land so onTake fires the action.
            return true;
        }

        @Override
        public void onTake(Player player, ItemStack stack) {
            if (player instanceof ServerPlayer serverPlayer) {
                // Drop the grabbed stack from the cursor.
                serverPlayer.level().getServer().execute(
                        () -> serverPlayer.containerMenu.setCarried(ItemStack.EMPTY));
                // Every action MenuGui registers opens a new screen, so the taken button is not
                // put back.
                Action action = actions.get(displayIndex);
                if (action != null) {
                    action.run(serverPlayer);
                    return;
                }
            }
            // Nothing to do: restore the button so the display stays stable.
            set(stack.copy());
        }
    }

    /** Menu buttons cannot be shift-clicked out. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // Returning EMPTY also stops shift-clicks out of the player inventory.
        return ItemStack.EMPTY;
    }
}
