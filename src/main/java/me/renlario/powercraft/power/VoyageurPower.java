package me.renlario.powercraft.power;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * Voyageur : coffre élargi à 54 slots et poche persistante de 9 slots.
 *
 * La poche est un <em>SimpleContainer</em> natif de Minecraft ajouté au menu
 * d'inventaire du joueur. Ses slots sont verrouillés tant que le pouvoir courant
 * du joueur n'est pas Voyageur au niveau 3 ou plus.
 */
public class VoyageurPower extends Power {

    public static final int BIG_CHEST_SIZE = 54;
    public static final int VANILLA_CHEST_SIZE = 27;
    public static final int BAG_SIZE = 9;

    /**
     * OPTIONAL_CODEC keeps empty stacks in the list, so slot positions survive saving. copyOnDeath
     * keeps the contents for respawn, and the death handler decides whether to drop them.
     */
    public static final AttachmentType<List<ItemStack>> BIG_CHEST = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("powercraft", "voyageur_big_chest"),
            builder -> builder.persistent(ItemStack.OPTIONAL_CODEC.listOf()).copyOnDeath()
    );

    public static final AttachmentType<List<ItemStack>> BAG = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("powercraft", "voyageur_bag"),
            builder -> builder.persistent(ItemStack.OPTIONAL_CODEC.listOf()).copyOnDeath()
    );

    public VoyageurPower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    public static void init() {
        // Mort : préserver la poche si keepInventory est actif, sinon la drop.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> {
            if (!(entity instanceof ServerPlayer player)) return;
            // With keepInventory on, the bag is kept through copyOnDeath and reloaded on respawn.
            if (player.level().getGameRules().get(GameRules.KEEP_INVENTORY)) return;

            // A copy, because getBag returns the stored list itself and the next line replaces it.
            List<ItemStack> items = new ArrayList<>(getBag(player));
            if (items.isEmpty()) return;
            setBag(player, new ArrayList<>());
            // Vide aussi le conteneur du menu pour qu'il reste aligné sur l'attachement.
            if (player.inventoryMenu instanceof VoyageurInventoryMenu vim) {
                vim.getBagContainer().clearContent();
            }
            for (ItemStack stack : items) {
                if (stack == null || stack.isEmpty()) continue;
                // true scatters the items like other death drops. The other drop paths use false.
                player.drop(stack.copy(), true);
            }
            setBag(player, new ArrayList<>());
        });

        // Au respawn : recharge la container joueur depuis la persistance.
        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // Only the Voyageur menu subclass has a bag to reload.
            if (newPlayer.inventoryMenu instanceof VoyageurInventoryMenu vim) {
                vim.getBagContainer().reloadFromAttachment();
            }
        });

        // À la connexion : recharge aussi, sinon la première modification
        // du joueur réécrit l'attachement depuis une container vide.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.getPlayer();
            if (player.inventoryMenu instanceof VoyageurInventoryMenu vim) {
                vim.getBagContainer().reloadFromAttachment();
            }
        });
    }

    /** Contenu du coffre élargi (jusqu'à 54 slots). */
    public static List<ItemStack> getBigChest(ServerPlayer player) {
        // Returns the attached list itself, so changing it changes what is stored. With nothing
        // attached, the new empty list is not stored.
        List<ItemStack> stored = player.getAttached(BIG_CHEST);
        return stored == null ? new ArrayList<>() : stored;
    }

    /** Contenu de la poche (9 slots persistants). */
    public static List<ItemStack> getBag(ServerPlayer player) {
        // Same rule as getBigChest: the stored list itself, or a new empty list that is not
        // stored.
        List<ItemStack> stored = player.getAttached(BAG);
        return stored == null ? new ArrayList<>() : stored;
    }

    public static void setBigChest(ServerPlayer player, List<ItemStack> items) {
        player.setAttached(BIG_CHEST, items);
    }

    public static void setBag(ServerPlayer player, List<ItemStack> items) {
        player.setAttached(BAG, items);
    }

    @Override
    public void onRemoved(ServerPlayer player) {
        // Coffre élargi : drop les slots au-delà de 27 (la taille vanilla).
        dropOverflowBigChest(player, VANILLA_CHEST_SIZE);
        // Poche : rend TOUT (sa fonction disparaît).
        dropAllBag(player);
    }

    /**
     * Retire les items au-delà de `keep` slots du BIG_CHEST et les drop
     * près du joueur. Ne touche pas aux `keep` premiers slots.
     */
    public static void dropOverflowBigChest(ServerPlayer player, int keep) {
        List<ItemStack> items = getBigChest(player);
        // Nothing to drop when the list already fits. With 54 stored and keep 27, slots 27 to 53
        // are dropped.
        if (items.size() <= keep) return;
        // New lists, so the stored list is not a view into the old one.
        List<ItemStack> kept = new ArrayList<>(items.subList(0, keep));
        List<ItemStack> overflow = new ArrayList<>(items.subList(keep, items.size()));
        // The shortened list is stored before anything is dropped.
        setBigChest(player, kept);
        for (ItemStack stack : overflow) {
            if (stack == null || stack.isEmpty()) continue;
            player.drop(stack, false);
        }
    }

    /**
     * Vide entièrement la poche : les items vont dans l'inventaire du joueur,
     * et ce qui n'y tient pas est drop à ses pieds.
     */
    public static void dropAllBag(ServerPlayer player) {
        List<ItemStack> items = new ArrayList<>(getBag(player));
        // The attachment and the menu are emptied before the items are handed out.
        setBag(player, new ArrayList<>());
        if (player.inventoryMenu instanceof VoyageurInventoryMenu vim) {
            vim.getBagContainer().clearContent();
        }
        for (ItemStack stack : items) {
            if (stack == null || stack.isEmpty()) continue;
            ItemStack toGive = stack.copy();
            // add shrinks toGive by the amount that fits. Of 64 items with room for 40, the other
            // 24 are dropped.
            player.getInventory().add(toGive);
            if (!toGive.isEmpty()) {
                player.drop(toGive, false);
            }
        }
        setBag(player, new ArrayList<>());
    }
}
