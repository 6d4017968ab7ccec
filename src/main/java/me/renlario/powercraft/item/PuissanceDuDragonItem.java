package me.renlario.powercraft.item;

import me.renlario.powercraft.power.PowerManager;
import me.renlario.powercraft.power.Powers;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.level.Level;

/**
 * Pilluleure de la Puissance du Dragon : la consommer donne de manière permanente
 * le pouvoir {@link Powers#DRAGON}, même si le joueur possédait déjà un pouvoir.
 * Après la consommation, l'item disparaît.
 */
public class PuissanceDuDragonItem extends Item {

    public PuissanceDuDragonItem(Item.Properties props) {
        super(props);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only the server starts the eat animation; the client just reports SUCCESS so the hand
        // swings, and the server's use drives the real consumption.
        if (!(player instanceof ServerPlayer)) return InteractionResult.SUCCESS;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    /**
     * 32 ticks, the same length as eating food; with the check in onUseTick that plays the eating
     * sound on every 4th tick, so 8 times per use.
     */
    @Override public int getUseDuration(ItemStack stack, LivingEntity user) { return 32; }
    @Override public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.EAT; }

    @Override
    public void onUseTick(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        if (!level.isClientSide() && remainingUseDuration % 4 == 0) {
            level.playSound(null, livingEntity.getX(), livingEntity.getY(), livingEntity.getZ(),
                SoundEvents.GENERIC_EAT, SoundSource.PLAYERS, 1.0F, 0.9F + level.getRandom().nextFloat() * 0.2F);
        }
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity livingEntity) {
        // Only a server player gets the power; anywhere else the stack is returned untouched, so
        // nothing is used up.
        if (!(livingEntity instanceof ServerPlayer sp)) return stack;
        grant(sp);
        // The stack loses one item only after the power is set, so a full stack drops by one per
        // use.
        stack.shrink(1);
        return stack;
    }

    /** Donne le pouvoir de la pilule et l'annonce ; les autres pilules (Gel) le redéfinissent. */
    protected void grant(ServerPlayer sp) {
        // Force le pouvoir Dragon : la pilule remplace la puissance actuelle.
        PowerManager.setPower(sp, Powers.DRAGON);
        sp.sendSystemMessage(Component.literal("Tu obtiens définitivement le pouvoir du Dragon !")
            .withStyle(ChatFormatting.DARK_PURPLE));
    }
}
