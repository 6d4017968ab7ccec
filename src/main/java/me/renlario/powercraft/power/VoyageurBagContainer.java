/*
 * Holds nine item slots mirrored to the player's persisted bag attachment. The constructor and
 * reloadFromAttachment copy stacks in from VoyageurPower.getBag, and every setChanged writes a
 * copy of all slots back through setBag. Only a ServerPlayer owner is mirrored; any other Player
 * gets an empty, unsaved container.
 */
package me.renlario.powercraft.power;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Conteneur de la poche du Voyageur : 9 slots rattachés au joueur.
 * Chaque modification recopie l'état dans l'attachement persistant.
 */
public class VoyageurBagContainer extends SimpleContainer {

    private final Player owner;

    public VoyageurBagContainer(Player owner) {
        super(VoyageurPower.BAG_SIZE);
        this.owner = owner;
        if (owner instanceof ServerPlayer sp) {
            List<ItemStack> saved = VoyageurPower.getBag(sp);
            // Stops at the shorter of slot count and saved list, so missing entries leave slots
            // empty and extra entries are ignored; a null entry becomes EMPTY.
            for (int i = 0; i < getContainerSize() && i < saved.size(); i++) {
                ItemStack st = saved.get(i);
                setItem(i, st == null ? ItemStack.EMPTY : st);
            }
        }
    }

    /** Recharge le contenu depuis l'attachement (à appeler au respawn/join). */
    public void reloadFromAttachment() {
        if (owner instanceof ServerPlayer sp) {
            List<ItemStack> saved = VoyageurPower.getBag(sp);
            for (int i = 0; i < getContainerSize(); i++) {
                // Every slot is overwritten, so slots past the end of the saved list are emptied
                // instead of keeping earlier items.
                ItemStack st = i < saved.size() ? saved.get(i) : null;
                super.setItem(i, st == null ? ItemStack.EMPTY : st);
            }
        }
    }

    @Override
    public void setChanged() {
        super.setChanged();
        if (owner instanceof ServerPlayer sp) {
            List<ItemStack> snapshot = new ArrayList<>();
            for (int i = 0; i < getContainerSize(); i++) {
                // Copies each stack so the attachment does not share live stacks with the slots;
                // the list always holds one entry per slot, empty ones included.
                snapshot.add(getItem(i).copy());
            }
            VoyageurPower.setBag(sp, snapshot);
        }
    }
}
