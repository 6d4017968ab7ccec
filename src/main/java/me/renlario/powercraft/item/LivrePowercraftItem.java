package me.renlario.powercraft.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Livre PowerCraft (objet de craft) : l'utiliser le transforme en guide,
 * le livre écrit construit par {@link LoreBook}.
 */
public class LivrePowercraftItem extends Item {

    public LivrePowercraftItem(Item.Properties props) {
        super(props);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only the server swaps the item; the client just reports SUCCESS so the hand swings.
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        ItemStack held = sp.getItemInHand(hand);
        ItemStack guide = LoreBook.create();
        if (held.getCount() <= 1) {
            // Le guide prend la place du livre dans la main.
            sp.setItemInHand(hand, guide);
        } else {
            // From a stack, one book turns into the guide, which goes to the inventory, or is
            // dropped when the inventory is full.
            held.shrink(1);
            if (!sp.getInventory().add(guide)) {
                sp.drop(guide, false);
            }
        }
        return InteractionResult.SUCCESS;
    }
}
