package me.renlario.powercraft.power;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Slot de la poche du Voyageur dans l'inventaire joueur.
 *
 * Verrouillé tant que le pouvoir courant n'est pas Voyageur au niveau 3 ou plus.
 */
public class VoyageurBagSlot extends Slot {

    private final Player owner;

    public VoyageurBagSlot(Container container, int slot, int x, int y, Player owner) {
        super(container, slot, x, y);
        this.owner = owner;
    }

    /**
     * Unlocked only when the current power id is Voyageur's and the level is 3 or more. A missing
     * level counts as locked.
     */
    private boolean unlocked() {
        String currentPowerId = owner.getAttached(PowerManager.POWER);
        if (!Powers.VOYAGEUR.getId().equals(currentPowerId)) return false;
        Integer level = owner.getAttached(PowerManager.LEVEL);
        return level != null && level >= 3;
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return unlocked();
    }

    /**
     * Locked slots refuse both placing and taking, so items already inside stay there until they
     * are unlocked or emptied by VoyageurPower.
     */
    @Override
    public boolean mayPickup(Player player) {
        return unlocked();
    }

    @Override
    public boolean isActive() {
        // La poche reste toujours affichée, même verrouillée.
        return true;
    }
}
