/*
 * Triton passive. While the holder's feet or head are in water, each tick renews water breathing
 * for the configured number of seconds and a 3-second dolphin's grace. At power level 2 or above
 * it gives one named, enchanted trident. Below level 2, or when suppressed or removed, it deletes
 * every trident that bears the marker name. ALREADY_GRANTED records who has been handled so the
 * inventory is not rescanned every tick. Removal and disconnect clear that mark, so the next
 * qualifying tick scans again and gives a new trident if none is found.
 */
package me.renlario.powercraft.power;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.renlario.powercraft.config.PowercraftConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/** Triton : effets aquatiques dans l'eau, trident enchanté à partir du niveau 2. */
public class TritonPower extends Power {
    /**
     * Any trident whose custom name equals this component counts as granted, for both the grant
     * check and the removal.
     */
    private static final Component TRIDENT_MARKER_NAME = Component.literal("Trident de Triton");
    /**
     * Concurrent set of player UUIDs. onDisconnect or removeGrantedTridents must clear an entry
     * for the player to be rescanned.
     */
    private static final Set<UUID> ALREADY_GRANTED = ConcurrentHashMap.newKeySet();

    public TritonPower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    /** Vrai si les pieds ou la tête du joueur sont dans l'eau. */
    public static boolean isTouchingWater(ServerPlayer player) {
        // Checks the block at the player's position and the one above it, which covers feet and
        // head.
        BlockPos feet = player.blockPosition();
        return player.level().getFluidState(feet).is(FluidTags.WATER)
                || player.level().getFluidState(feet.above()).is(FluidTags.WATER);
    }

    @Override
    public void onTick(ServerPlayer player) {
        // While suppressed, the full removal runs every tick: effects are stripped and marked
        // tridents are deleted.
        if (PowerManager.isSuppressed(player)) {
            onRemoved(player);
            return;
        }
        if (isTouchingWater(player)) {
            int breathingTicks = PowercraftConfig.get().tritonWaterBreathingSeconds * 20;
            // Arguments after the amplifier: not ambient, particles hidden, icon shown.
            player.addEffect(new MobEffectInstance(MobEffects.WATER_BREATHING, breathingTicks, 0, false, false, true));
            // 60 ticks is 3 seconds. Renewed each wet tick, the effect lapses about 3 seconds
            // after leaving water.
            player.addEffect(new MobEffectInstance(MobEffects.DOLPHINS_GRACE, 60, 0, false, false, true));
        }

        // Checked every tick, so dropping below level 2 takes the trident back on the next tick.
        if (PowerManager.getLevel(player) >= 2) {
            grantTridentIfMissing(player);
        } else {
            removeGrantedTridents(player);
        }
    }

    @Override
    public void onRemoved(ServerPlayer player) {
        // Removes these effects whatever gave them, potions included.
        player.removeEffect(MobEffects.WATER_BREATHING);
        player.removeEffect(MobEffects.DOLPHINS_GRACE);
        removeGrantedTridents(player);
    }

    private static boolean isGrantedTrident(ItemStack stack) {
        return stack.getItem() == Items.TRIDENT
                && stack.has(DataComponents.CUSTOM_NAME)
                && TRIDENT_MARKER_NAME.equals(stack.get(DataComponents.CUSTOM_NAME));
    }

    private static void grantTridentIfMissing(ServerPlayer player) {
        // A marked player skips the slot scan entirely.
        if (ALREADY_GRANTED.contains(player.getUUID())) {
            return;
        }
        Inventory inventory = player.getInventory();
        // An existing marked trident marks the player and prevents a duplicate.
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (isGrantedTrident(inventory.getItem(i))) {
                ALREADY_GRANTED.add(player.getUUID());
                return;
            }
        }
        // The mark is set before adding, and the result of inventory.add is not checked, so the
        // grant is attempted once per marking.
        ALREADY_GRANTED.add(player.getUUID());

        ItemStack trident = new ItemStack(Items.TRIDENT);
        trident.set(DataComponents.CUSTOM_NAME, TRIDENT_MARKER_NAME);

        Registry<Enchantment> registry = player.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        // Channeling 1, Loyalty 3, Impaling 5, Mending 1 and Unbreaking 3 are written through the
        // item's mutable enchantment component.
        EnchantmentHelper.updateEnchantments(trident, mutable -> {
        setEnchantment(mutable, registry, Enchantments.CHANNELING, 1);
        setEnchantment(mutable, registry, Enchantments.LOYALTY, 3);
        setEnchantment(mutable, registry, Enchantments.IMPALING, 5);
        setEnchantment(mutable, registry, Enchantments.MENDING, 1);
        setEnchantment(mutable, registry, Enchantments.UNBREAKING, 3);
        });

        inventory.add(trident);
    }

    private static void setEnchantment(
            ItemEnchantments.Mutable mutable,
            Registry<Enchantment> registry,
            ResourceKey<Enchantment> key,
            int level) {
        // getValueOrThrow throws if the key is missing from the enchantment registry.
        Holder<Enchantment> holder = registry.wrapAsHolder(registry.getValueOrThrow(key));
        mutable.set(holder, level);
    }

    private static void removeGrantedTridents(ServerPlayer player) {
        // The mark is cleared first so that regaining level 2 triggers a fresh scan and grant.
        ALREADY_GRANTED.remove(player.getUUID());
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (isGrantedTrident(inventory.getItem(i))) {
                inventory.setItem(i, ItemStack.EMPTY);
            }
        }
    }

    /**
     * Drops the mark for a player who left, so their next session rescans.
     */
    public static void onDisconnect(UUID playerId) {
        ALREADY_GRANTED.remove(playerId);
    }
}
