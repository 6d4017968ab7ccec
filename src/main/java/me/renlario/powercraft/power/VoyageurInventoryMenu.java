package me.renlario.powercraft.power;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * Inventaire joueur étendu pour le pouvoir du Voyageur : ajoute les 9 slots
 * de la poche sur une rangée sous l'inventaire vanilla.
 */
public class VoyageurInventoryMenu extends InventoryMenu {

    /** Taille d'un slot et position du premier slot de poche. */
    private static final int SLOT_SIZE = 18;
    /**
     * Slot i sits at x = 8 + 18 × i, so slot 8 is at x = 152, in one row at y = 178.
     */
    private static final int BASE_X = 8;
    private static final int BASE_Y = 178;

    private final VoyageurBagContainer bag;

    public VoyageurInventoryMenu(Inventory inventory, boolean active, Player player) {
        super(inventory, active, player);
        // On the client, the player is not a ServerPlayer, so the bag starts empty.
        this.bag = new VoyageurBagContainer(player);
        for (int i = 0; i < VoyageurPower.BAG_SIZE; i++) {
            // Added after the vanilla slots, so the bag slots' menu indices come after theirs.
            this.addSlot(new VoyageurBagSlot(bag, i, BASE_X + i * SLOT_SIZE, BASE_Y, player));
        }
    }

    /** Conteneur de poche, exposé pour sauvegarde/chargement. */
    public VoyageurBagContainer getBagContainer() {
        return bag;
    }
}
