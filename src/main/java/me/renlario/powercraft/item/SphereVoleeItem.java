/*
 * Carries a stolen power's id and the thief's UUID in the stack's custom data, and eating it hands
 * that power to whoever eats it. create writes both values and a display name, and readTag reads
 * them back. use refuses to start eating when a key is missing, the eater is the recorded thief,
 * or the power id is unknown. finishUsingItem reads the tag again, sets the power on the eater and
 * removes one item.
 */
package me.renlario.powercraft.item;

import java.util.UUID;

import me.renlario.powercraft.power.Power;
import me.renlario.powercraft.power.PowerManager;
import me.renlario.powercraft.power.Powers;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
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
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

/**
 * Sphère de pouvoir volé : elle contient le pouvoir volé et l'UUID du voleur.
 * Consommer cet item donne au joueur le pouvoir qu'elle contient.
 * Le voleur ne peut pas consommer sa propre sphère volée.
 */
public class SphereVoleeItem extends Item {

    /**
     * These are the two keys of the custom data compound; create writes both and use requires both
     * to be present.
     */
    private static final String KEY_POWER = "StolenPowerId";
    private static final String KEY_THIEF = "ThiefUuid";

    public SphereVoleeItem(Item.Properties props) {
        super(props);
    }

    /** Construit un stack de sphère volée pour {@code thief} contenant {@code stolenPower}. */
    public static ItemStack create(ServerPlayer thief, Power stolenPower) {
        ItemStack stack = new ItemStack(CraftItems.SPHERE_VOLEE);
        CompoundTag tag = new CompoundTag();
        tag.putString(KEY_POWER, stolenPower.getId());
        tag.putString(KEY_THIEF, thief.getUUID().toString());
        // The power id and thief UUID are stored as strings. The custom name shows the power's
        // display component, with italics turned off.
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        stack.set(DataComponents.CUSTOM_NAME,
            Component.literal("Sphère de Pouvoir : ").append(stolenPower.displayComponent())
                .withStyle(st -> st.withItalic(false)));
        return stack;
    }

    private static CompoundTag readTag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // Returns null when the stack has no custom data, which use and finishUsingItem treat as
        // an invalid sphere.
        return data != null ? data.copyTag() : null;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!(player instanceof ServerPlayer sp)) return InteractionResult.SUCCESS;
        ItemStack stack = sp.getItemInHand(hand);
        CompoundTag tag = readTag(stack);
        // FAIL when the tag or either key is absent, for example on a sphere stack not built by
        // create.
        if (tag == null || !tag.contains(KEY_POWER) || !tag.contains(KEY_THIEF)) return InteractionResult.FAIL;

        String thiefStr = tag.getString(KEY_THIEF).orElse(null);
        // An absent or empty thief string skips the self-consumption check, so any player may eat
        // that sphere.
        if (thiefStr != null && !thiefStr.isEmpty()) {
            UUID thief = UUID.fromString(thiefStr);
            // The eater is refused when their UUID equals the stored thief UUID; the true flag
            // sends the refusal as an overlay message rather than a chat line.
            if (sp.getUUID().equals(thief)) {
                sp.sendSystemMessage(Component.literal("Tu ne peux pas consommer une puissance que tu as toi-même volée."), true);
                return InteractionResult.FAIL;
            }
        }

        // The power id must resolve through Powers.get before eating starts, so an unknown id
        // fails at once instead of after the 32 ticks.
        if (Powers.get(tag.getString(KEY_POWER).orElse(null)) == null) return InteractionResult.FAIL;
        player.startUsingItem(hand);
        return InteractionResult.CONSUME;
    }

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
        if (!(livingEntity instanceof ServerPlayer sp)) return stack;
        // The power is resolved from the tag again at the end of eating, and any missing tag or
        // unknown id returns the stack unchanged.
        CompoundTag tag = readTag(stack);
        if (tag == null) return stack;
        Power stolen = Powers.get(tag.getString(KEY_POWER).orElse(null));
        if (stolen == null) return stack;

        // Replaces whatever power the eater held before.
        PowerManager.setPower(sp, stolen);
        sp.sendSystemMessage(Component.literal("La sphère t'octroie la puissance volée : ")
            .append(stolen.displayComponent()));
        // The item is removed only after the stolen power has been granted and announced.
        stack.shrink(1);
        return stack;
    }
}
