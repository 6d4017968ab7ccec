package me.renlario.powercraft.item;

import me.renlario.powercraft.power.Power;
import me.renlario.powercraft.power.PowerManager;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Donne/retire l'item de puissance lié au power du joueur. */
public final class ItemGranting {

    private ItemGranting() {
    }

    public static void init() {
        // Les items de puissance ne peuvent pas être récupérés : on écarte les entités
        // "drop" au moment de leur chargement dans le monde.
        ServerEntityEvents.ENTITY_LOAD.register((entity, world) -> {
            if (entity instanceof ItemEntity itemEntity
                    && itemEntity.getItem().getItem() instanceof PowerItem) {
                // The discard is deferred to the server queue, because removing an entity during
                // its own load event is unsafe. execute would run it at once on the server thread.
                world.getServer().schedule(new TickTask(world.getServer().getTickCount(), itemEntity::discard));
            }
        });

        // Les items de puissance "vivent" dans l'inventaire du joueur : impossibles à
        // stocker dans un coffre, tonneau, etc. On intercepte donc tout conteneur ouvert.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                blockForeignStorage(player);
            }
        });
    }

    /** Récupère dans l'inventaire du joueur les items de puissance rangés dans un autre conteneur. */
    private static void blockForeignStorage(ServerPlayer player) {
        AbstractContainerMenu menu = player.containerMenu;
        // The player's own inventory menu never holds foreign slots, so it is skipped.
        if (menu == null || menu == player.inventoryMenu) {
            return;
        }

        Inventory inventory = player.getInventory();
        boolean changed = false;

        for (Slot slot : menu.slots) {
            // Slots backed by the player's inventory are compared by identity, so only external
            // container slots are scanned.
            if (slot.container == inventory) {
                continue; // emplacement de l'inventaire du joueur : autorisé
            }
            ItemStack stack = slot.getItem();
            if (!(stack.getItem() instanceof PowerItem)) {
                continue;
            }
            ItemStack copy = stack.copy();
            // The slot is cleared only if the copy went into a free slot (add alone reports success
            // in creative mode even when nothing was stored). If the inventory is full, the item
            // stays in the container until a later tick.
            if (inventory.getFreeSlot() >= 0 && inventory.add(copy)) {
                slot.set(ItemStack.EMPTY);
                changed = true;
            }
        }

        if (changed) {
            // Pushes the moved stacks to the client so its view matches the server.
            menu.broadcastChanges();
        }
    }

    /** Dépose impérativement l'item du power dans l'inventaire. */
    public static void sync(ServerPlayer player) {
        Power power = PowerManager.getPower(player);
        Inventory inventory = player.getInventory();

        // Retrait : items d'un autre power et doublons.
        for (PowerItem item : ModItems.all()) {
            // The first matching stack is kept when the player should have the item; every later
            // copy is emptied, so only one survives.
            boolean shouldHave = power != null && item.getRequiredPower() == power;
            int found = 0;

            for (int i = 0; i < inventory.getContainerSize(); i++) {
                ItemStack stack = inventory.getItem(i);
                if (stack.is(item)) {
                    found++;
                    if (!shouldHave || found > 1) {
                        inventory.setItem(i, ItemStack.EMPTY);
                    }
                }
            }
        }

        // Ajout : impératif tant que l'item n'est pas présent.
        for (PowerItem item : ModItems.all()) {
            // With no power, nothing is granted, and the removal pass above has already cleared
            // every power item.
            if (power == null || item.getRequiredPower() != power) {
                continue;
            }

            boolean present = false;
            for (int i = 0; i < inventory.getContainerSize(); i++) {
                if (inventory.getItem(i).is(item)) {
                    present = true;
                    break;
                }
            }
            if (present) {
                continue;
            }

            ItemStack granted = new ItemStack(item);
            if (inventory.add(granted)) {
                continue;
            }

            // Inventaire plein : éjecte l'item de l'emplacement 0 pour faire de la
            // place à l'item de puissance.
            ItemStack evicted = inventory.getItem(0);
            if (!evicted.isEmpty()) {
                // The name is read before drop, since drop may hand off or empty the stack.
                Component evictedName = evicted.getHoverName();
                player.drop(evicted, false);
                player.sendSystemMessage(Component.literal("Inventaire plein : ")
                        .append(evictedName)
                        .append(Component.literal(" éjecté pour faire de la place à ton item de puissance.")), true);
            }
            // This also runs when slot 0 was already empty, which can only happen if add failed
            // for another reason.
            inventory.setItem(0, granted);
        }
    }
}
