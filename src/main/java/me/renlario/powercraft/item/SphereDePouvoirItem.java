/*
 * Turns eating this item into a re-roll of the server player's power, drawn by PowerManager.draw
 * from the power they hold now. use starts a 32-tick eating action on the server only. During that
 * action onUseTick plays a chewing sound, and finishUsingItem does the draw, stores the result,
 * announces it and removes one item.
 */
package me.renlario.powercraft.item;

import me.renlario.powercraft.power.Power;
import me.renlario.powercraft.power.PowerManager;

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
 * Sphère de pouvoir : consommer l'item fait obtenir (ou remplacer) une
 * nouvelle puissance tirée à partir du pouvoir actuel du joueur.
 */
public class SphereDePouvoirItem extends Item {

    public SphereDePouvoirItem(Item.Properties props) {
        super(props);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The use is only started for a server player; on the client the call returns SUCCESS
        // without starting it.
        if (!(player instanceof ServerPlayer)) return InteractionResult.SUCCESS;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

    @Override public int getUseDuration(ItemStack stack, LivingEntity user) { return 32; }
    @Override public ItemUseAnimation getUseAnimation(ItemStack stack) { return ItemUseAnimation.EAT; }

    @Override
    public void onUseTick(Level level, LivingEntity livingEntity, ItemStack stack, int remainingUseDuration) {
        // Only the server plays the sound, and only on ticks where the remaining duration is a
        // multiple of 4. The pitch is 0.9 plus a random 0 to 0.2, so between 0.9 and 1.1.
        if (!level.isClientSide() && remainingUseDuration % 4 == 0) {
            level.playSound(null, livingEntity.getX(), livingEntity.getY(), livingEntity.getZ(),
                SoundEvents.GENERIC_EAT, SoundSource.PLAYERS, 1.0F, 0.9F + level.getRandom().nextFloat() * 0.2F);
        }
    }

    @Override
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity livingEntity) {
        if (!(livingEntity instanceof ServerPlayer sp)) return stack;
        Power current = PowerManager.getPower(sp);
        Power drawn = PowerManager.draw(current);
        // A null draw leaves the stack and the player's power untouched, so the sphere is not used
        // up.
        if (drawn == null) return stack;
        PowerManager.setPower(sp, drawn);
        sp.sendSystemMessage(Component.literal("La sphère t'octroie une nouvelle puissance : ")
            .append(drawn.displayComponent()));
        // The item is removed only after the new power is set and announced.
        stack.shrink(1);
        return stack;
    }
}
