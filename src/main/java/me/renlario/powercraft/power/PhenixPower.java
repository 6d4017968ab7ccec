package me.renlario.powercraft.power;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Phenix: permanent fire resistance, plus slow healing while on fire
 * from level 2.
 */
public class PhenixPower extends Power {

    /**
     * Tick of each player's last fire heal, used to throttle healing.
     */
    private static final Map<UUID, Long> LAST_FIRE_HEAL = new HashMap<>();

    public PhenixPower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    public static void onDisconnect(UUID playerId) {
        LAST_FIRE_HEAL.remove(playerId);
    }

    @Override
    public void onTick(ServerPlayer player) {
        // FIRE_RESISTANCE is removed whatever its source, potions included, on every suppressed
        // tick.
        if (PowerManager.isSuppressed(player)) {
            player.removeEffect(MobEffects.FIRE_RESISTANCE);
            return; // suppressed: fire resistance removed
        }

        // Refreshed every tick with a short duration, so it fades once the power is gone.
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 60, 0, false, false, true));

        // The timestamp only moves when a heal happens, so the first heal after a gap is
        // immediate. The 60-tick resistance above lasts 3 s.
        if (PowerManager.getLevel(player) >= 2 && player.isOnFire() && player.getHealth() < player.getMaxHealth()) {
            long now = player.level().getServer().getTickCount();
            Long last = LAST_FIRE_HEAL.get(player.getUUID());
            if (last != null && now - last < 40L) {
                return; // at most 1 health point healed every 2s
            }
            LAST_FIRE_HEAL.put(player.getUUID(), now);
            player.heal(1.0F);
        }
    }

    @Override
    public void onRemoved(ServerPlayer player) {
        // Removes any FIRE_RESISTANCE, not only the one this power granted.
        player.removeEffect(MobEffects.FIRE_RESISTANCE);
    }
}
