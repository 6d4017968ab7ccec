package me.renlario.powercraft.power;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/** Effets passifs du Roi des Piglins ; le reste de la logique vit dans {@link RoiPiglinManager}. */
public class RoiPiglinPower extends Power {

    public RoiPiglinPower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    @Override
    public void onTick(ServerPlayer player) {
        // While suppressed, the power's own effects are stripped on every call instead of being
        // granted.
        if (PowerManager.isSuppressed(player)) {
            onRemoved(player);
            return;
        }
        int level = PowerManager.getLevel(player);
        // An amplifier of 1 gives Strength II, and 2 gives Strength III from level 3 on.
        int strengthAmplifier = level >= 3 ? 2 : 1;
        // Lasts 60 ticks (3 s), so the effect fades shortly after refreshes stop.
        player.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 60, strengthAmplifier, false, false, true));
        if (level >= 2) {
            player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 60, 0, false, false, true));
        } else {
            // Below level 2, the power's own fire resistance is removed; a potion's stays.
            removePowerEffect(player, MobEffects.FIRE_RESISTANCE);
        }
    }

    @Override
    public void onRemoved(ServerPlayer player) {
        // Removes both effects as the power gives them; a potion's or a beacon's stay.
        removePowerEffect(player, MobEffects.STRENGTH);
        removePowerEffect(player, MobEffects.FIRE_RESISTANCE);
    }
}
