package me.renlario.powercraft.power;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Puissance du Dragon : Force 1 + Régénération + Résistance 2, et peut voler.
 * Les effets sont entretenus comme ceux d'{@link EffectPower}.
 */
public class DragonPower extends Power {
    private static final int DURATION_TICKS = 60;

    public DragonPower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    @Override
    public void onTick(ServerPlayer player) {
        // Suppression strips the effects and the flight, as EffectPower does with its effects.
        if (PowerManager.isSuppressed(player)) {
            onRemoved(player);
            return;
        }
        apply(player, MobEffects.STRENGTH, 0);
        apply(player, MobEffects.REGENERATION, 0);
        apply(player, MobEffects.RESISTANCE, 1);
        setFlight(player, true);
    }

    @Override
    public void onRemoved(ServerPlayer player) {
        player.removeEffect(MobEffects.STRENGTH);
        player.removeEffect(MobEffects.REGENERATION);
        player.removeEffect(MobEffects.RESISTANCE);
        setFlight(player, false);
    }

    private static void apply(ServerPlayer player, Holder<MobEffect> effect, int amplifier) {
        player.addEffect(new MobEffectInstance(effect, DURATION_TICKS, amplifier, true, false, true));
    }

    private static void setFlight(ServerPlayer player, boolean canFly) {
        // Creative and spectator players keep their own flight.
        if (player.isCreative() || player.isSpectator()) {
            return;
        }
        var abilities = player.getAbilities();
        // Abilities are only written and synced when mayfly changes.
        if (abilities.mayfly != canFly) {
            abilities.mayfly = canFly;
            if (!canFly) {
                abilities.flying = false;
            }
            player.onUpdateAbilities();
        }
    }
}
