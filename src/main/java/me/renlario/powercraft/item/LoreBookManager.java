/*
 * Gives each player one lore book on their first join, recording delivery in a persistent
 * per-player boolean attachment that is copied on death; init must be called once for the join
 * listener to exist.
 */
package me.renlario.powercraft.item;

import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Remet le livre explicatif à chaque joueur lors de sa première connexion.
 */
public final class LoreBookManager {

    /** true une fois le livre remis ; persistant et conservé à la mort. */
    private static final AttachmentType<Boolean> RECEIVED_LORE_BOOK = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("powercraft", "received_lore_book"),
            builder -> builder.persistent(Codec.BOOL).copyOnDeath());

    private LoreBookManager() {}

    public static void init() {
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            ServerPlayer player = handler.getPlayer();
            // getAttached yields null for a player who never got the flag, and equals treats that
            // as not yet received without unboxing null.
            if (Boolean.TRUE.equals(player.getAttached(RECEIVED_LORE_BOOK))) {
                return;
            }
            player.setAttached(RECEIVED_LORE_BOOK, true);
            ItemStack book = LoreBook.create();
            // add returns false when the inventory has no room, so the book is dropped into the
            // world rather than lost.
            if (!player.getInventory().add(book)) {
                player.drop(book, false);
            }
        });
    }
}
