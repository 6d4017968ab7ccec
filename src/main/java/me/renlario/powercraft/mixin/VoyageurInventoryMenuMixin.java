package me.renlario.powercraft.mixin;

import me.renlario.powercraft.power.VoyageurInventoryMenu;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Voyageur : le menu d'inventaire de chaque joueur est un {@link VoyageurInventoryMenu}, côté
 * serveur comme côté client, pour que les index des slots de la poche soient les mêmes des deux
 * côtés. La poche reste verrouillée tant que le joueur n'est pas Voyageur niveau 3.
 */
@Mixin(Player.class)
public abstract class VoyageurInventoryMenuMixin {

    @Redirect(method = "<init>",
            at = @At(value = "NEW", target = "net/minecraft/world/inventory/InventoryMenu"))
    private InventoryMenu powercraft$voyageurInventoryMenu(Inventory inventory, boolean active, Player owner) {
        return new VoyageurInventoryMenu(inventory, active, owner);
    }
}
