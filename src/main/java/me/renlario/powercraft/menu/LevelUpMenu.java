package me.renlario.powercraft.menu;

import java.util.Collections;
import java.util.Map;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Écran « Augmenter niveau » (27 slots) : une grille 3x3 où le joueur pose les
 * ingrédients de la recette, entourée des boutons de {@link PowercraftMenu}.
 * Fermer l'écran rend au joueur ce qui reste dans la grille.
 */
public class LevelUpMenu extends PowercraftMenu {

    /**
     * Same shape as PowercraftMenu.Action, so MenuGui::attemptLevelUp and MenuGui::openMain fit
     * it; MenuGui keeps this screen's buttons in their own map type.
     */
    @FunctionalInterface
    public interface Action extends PowercraftMenu.Action {
    }

    /**
     * The 3x3 grid in the 9-wide layout, row by row: the corners, edges and centre that MenuGui
     * checks (SLOT_CORNERS, SLOT_EDGES, SLOT_CENTER).
     */
    public static final int[] CRAFT_SLOTS = {3, 4, 5, 12, 13, 14, 21, 22, 23};

    private final Container container;

    /**
     * Always 3 rows, so menu slot i is container slot i for the 27 screen slots. The map is read
     * through a live view, so buttons are looked up in the same map MenuGui filled.
     */
    public LevelUpMenu(int containerId, Inventory playerInventory, Container container,
                       Map<Integer, Action> actions) {
        super(containerId, playerInventory, container, 3, Collections.unmodifiableMap(actions));
        this.container = container;
    }

    /** Grid slots stay plain slots that take the player's items; every other slot is a button. */
    @Override
    protected boolean isButton(int index) {
        return !isCraftSlot(index);
    }

    private static boolean isCraftSlot(int index) {
        for (int slot : CRAFT_SLOTS) {
            if (slot == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * Grid items go back to the inventory; what does not fit is dropped at the player's feet.
     * After a successful level-up the consumed slots are already empty, so nothing comes back.
     */
    @Override
    public void removed(Player player) {
        super.removed(player);
        for (int slot : CRAFT_SLOTS) {
            ItemStack left = container.removeItemNoUpdate(slot);
            if (left.isEmpty()) {
                continue;
            }
            if (!player.getInventory().add(left)) {
                player.drop(left, false);
            }
        }
    }
}
