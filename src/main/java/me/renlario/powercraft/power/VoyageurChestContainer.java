/*
 * Holds a caller-sized set of slots, filled once at construction from the player's big-chest
 * attachment and written back in full, as copies, on every setChanged.
 */
package me.renlario.powercraft.power;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

/** Conteneur du coffre élargi du Voyageur : slots rattachés au joueur, en nombre donné à la construction. */
public class VoyageurChestContainer extends SimpleContainer {

    private final ServerPlayer owner;

    public VoyageurChestContainer(ServerPlayer owner, int size) {
        super(size);
        this.owner = owner;
        List<ItemStack> saved = VoyageurPower.getBigChest(owner);
        // A saved list shorter than size leaves the trailing slots empty, entries beyond size are
        // not loaded, and a null entry becomes EMPTY.
        for (int i = 0; i < size && i < saved.size(); i++) {
            ItemStack st = saved.get(i);
            setItem(i, st == null ? ItemStack.EMPTY : st);
        }
    }

    @Override
    public void setChanged() {
        super.setChanged();
        List<ItemStack> snapshot = new ArrayList<>();
        for (int i = 0; i < getContainerSize(); i++) {
            snapshot.add(getItem(i).copy());
        }
        VoyageurPower.setBigChest(owner, snapshot);
    }
}
