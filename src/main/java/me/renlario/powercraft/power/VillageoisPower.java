/*
 * Grants the Hero of the Village effect while the power is held and unsuppressed, and clears it
 * when suppressed or removed; removal also despawns the player's summons after a recent
 * activation.
 */
package me.renlario.powercraft.power;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

public class VillageoisPower extends Power {

    public VillageoisPower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    @Override
    public void onTick(ServerPlayer player) {
        if (PowerManager.isSuppressed(player)) {
            player.removeEffect(MobEffects.HERO_OF_THE_VILLAGE);
            return;
        }
        // Level I, ambient, no particles, icon shown; the 60-tick duration lets the effect lapse
        // soon after reapplication stops.
        player.addEffect(new MobEffectInstance(MobEffects.HERO_OF_THE_VILLAGE, 60, 0, true, false, true));
    }

    @Override
    public void onRemoved(ServerPlayer player) {
        player.removeEffect(MobEffects.HERO_OF_THE_VILLAGE);

        // If the power was activated recently, its summons leave together with it
        Long lastActivation = PowerKeyHandler.lastVillageoisActivationTick(player.getUUID());
        if (lastActivation != null) {
            long now = player.level().getServer().getTickCount();
            long windowTicks = 1200L; // 60 seconds
            // Activation at tick 5000 and removal at 5900 gives 900 < 1200, so summons despawn;
            // removal at 6200 keeps them.
            if (now - lastActivation < windowTicks) {
                SummonManager.despawnOwnedBy(player.getUUID());
            }
        }
    }
}
