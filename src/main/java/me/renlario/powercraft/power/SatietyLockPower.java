package me.renlario.powercraft.power;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.food.FoodData;

/**
 * Satiété verrouillée : à partir du niveau 2, la faim reste au maximum.
 * Sous le niveau 2 : 2 steaks toutes les 5 minutes.
 * Niveau 3 : régénère 0,5 cœur toutes les 2 secondes.
 */
public class SatietyLockPower extends Power {
    private static final java.util.Map<UUID, Long> NEXT_MEAT_DROP = new java.util.HashMap<>();
    private static final long MEAT_DROP_INTERVAL_TICKS = 1_200L;
    private static final int MEAT_DROP_AMOUNT = 10;
    // Sous le niveau 2 : 2 steaks toutes les 5 minutes.
    private static final long LEVEL1_STEAK_INTERVAL_TICKS = 6_000L;
    private static final int LEVEL1_STEAK_AMOUNT = 2;
    // Niveau 3 : 0,5 cœur toutes les 2 secondes.
    private static final java.util.Map<UUID, Long> NEXT_FAST_REGEN = new java.util.HashMap<>();
    private static final long FAST_REGEN_INTERVAL_TICKS = 40L;
    /**
     * 40 ticks is 2 s, and 1.0 health point is half a heart.
     */
    private static final float FAST_REGEN_AMOUNT = 1.0F;

    public SatietyLockPower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    /** Nettoie les compteurs à la déconnexion. */
    public static void onDisconnect(UUID playerId) {
        NEXT_MEAT_DROP.remove(playerId);
        NEXT_FAST_REGEN.remove(playerId);
    }

    @Override
    public void onTick(ServerPlayer player) {
        if (PowerManager.isSuppressed(player)) {
            return;
        }
        // Sous le niveau 2 : pas de satiété verrouillée, mais 2 steaks toutes les 5 minutes.
        if (PowerManager.getLevel(player) < 2) {
            // Below level 2, the level 3 heal timer is dropped, so returning to level 3 heals on
            // its first tick.
            NEXT_FAST_REGEN.remove(player.getUUID());
            Long next = NEXT_MEAT_DROP.get(player.getUUID());
            // The first tick only schedules, so the first steaks come a full 6,000 ticks (5 min)
            // later. Anything that does not fit in the inventory drops at the player.
            if (next == null) {
                NEXT_MEAT_DROP.put(player.getUUID(), player.level().getServer().getTickCount() + LEVEL1_STEAK_INTERVAL_TICKS);
            } else if (player.level().getServer().getTickCount() >= next) {
                player.getInventory().placeItemBackInInventory(
                        new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.COOKED_BEEF, LEVEL1_STEAK_AMOUNT));
                NEXT_MEAT_DROP.put(player.getUUID(), player.level().getServer().getTickCount() + LEVEL1_STEAK_INTERVAL_TICKS);
            }
            return;
        }
        FoodData food = player.getFoodData();
        if (food.getFoodLevel() < 20) {
            food.setFoodLevel(20);
        }
        // Saturation is held at 0 while food stays at its maximum of 20, so vanilla's
        // saturation-driven healing stays off.
        if (food.getSaturationLevel() > 0.0F) {
            food.setSaturation(0.0F);
        }
        long now = player.level().getServer().getTickCount();
        java.util.UUID id = player.getUUID();
        // The steak timer is cleared here, so dropping below level 2 restarts the full 5-minute
        // wait.
        NEXT_MEAT_DROP.remove(id);
        // Sous le niveau 3 : pas de régénération.
        if (PowerManager.getLevel(player) < 3) {
            return;
        }
        // Niveau 3 : 0,5 cœur toutes les 2 s tant que la vie n'est pas pleine.
        if (player.getHealth() < player.getMaxHealth()) {
            Long nextHeal = NEXT_FAST_REGEN.get(id);
            // With no entry, the heal happens at once. At full health the timer is untouched, so a
            // heal after damage can be immediate.
            if (nextHeal == null || now >= nextHeal) {
                player.heal(FAST_REGEN_AMOUNT);
                NEXT_FAST_REGEN.put(id, now + FAST_REGEN_INTERVAL_TICKS);
            }
        }
    }

    @Override
    public void onRemoved(ServerPlayer player) {
        NEXT_MEAT_DROP.remove(player.getUUID());
        NEXT_FAST_REGEN.remove(player.getUUID());
    }

}
