package me.renlario.powercraft.power;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/**
 * Pouvoir Invisibilité. Au niveau 3, une bascule maintient l'invisibilité tant qu'elle est active.
 */
public class InvisibilitePower extends ItemPower {

    /**
     * The toggle survives suppression and level loss. It is only cleared on disconnect or when the
     * power is removed, and it gives nothing below level 3.
     */
    private static final Set<UUID> TOGGLED_ON = new HashSet<>();
    public static boolean isToggledOn(ServerPlayer player) {
        return TOGGLED_ON.contains(player.getUUID());
    }
    public static void setToggledOn(ServerPlayer player, boolean on) {
        if (on) {
            TOGGLED_ON.add(player.getUUID());
        } else {
            TOGGLED_ON.remove(player.getUUID());
        }
    }
    /** Appelé quand un joueur quitte le serveur. */
    public static void onDisconnect(UUID playerId) {
        TOGGLED_ON.remove(playerId);
    }

    public InvisibilitePower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    @Override
    public void onTick(ServerPlayer player) {
        // Pouvoir neutralisé : l'invisibilité ne s'applique pas et prend fin si déjà active.
        if (PowerManager.isSuppressed(player)) {
            // Any invisibility is removed here, potions included, and again every tick while
            // suppression lasts.
            if (player.hasEffect(MobEffects.INVISIBILITY)) {
                player.removeEffect(MobEffects.INVISIBILITY);
            }
            return;
        }
        // Bascule (uniquement niveau 3) : tant qu'elle est active, l'effet d'invisibilité est
        // renouvelé en silence. La durée courte le laisse s'éteindre de lui-même une fois la
        // bascule ou le niveau perdus.
        if (PowerManager.getLevel(player) >= 3 && TOGGLED_ON.contains(player.getUUID())) {
            // Durée 3s, amplifier 0, sans particules, icône visible.
            player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 60, 0, false, false, true));
        }
        // L'invisibilité annule la surbrillance.
        if (player.hasEffect(MobEffects.INVISIBILITY) && player.hasEffect(MobEffects.GLOWING)) {
            // Glowing from any source is stripped every tick while invisible.
            player.removeEffect(MobEffects.GLOWING);
        }
    }

    @Override
    public void onRemoved(ServerPlayer player) {
        TOGGLED_ON.remove(player.getUUID());
        // Removes invisibility from every source, not only the toggle.
        player.removeEffect(MobEffects.INVISIBILITY);
    }
}
