package me.renlario.powercraft.power;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public class CameleonPower extends Power {

    /** Carré de la vitesse horizontale maximale pour rester invisible. */
    private static final double MAX_HORIZONTAL_SPEED_SQ = 0.0025;

    /** Identifiant du modificateur de vitesse accroupie. */
    private static final Identifier SNEAK_SPEED_MODIFIER_ID =
            Identifier.fromNamespaceAndPath("powercraft", "cameleon_swift_sneak");
    /** Bonus de vitesse accroupie accordé par niveau. */
    private static final double SWIFT_SNEAK_BONUS_PER_LEVEL = 0.15;

    public CameleonPower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    @Override
    public void onTick(ServerPlayer player) {
        // Runs before the suppression check, so a suppressed player also loses the sneak bonus.
        applySwiftSneak(player);

        if (PowerManager.isSuppressed(player)) {
            player.removeEffect(MobEffects.INVISIBILITY);
            return;
        }
        Vec3 motion = player.getDeltaMovement();
        double horizontalSpeedSq = motion.x * motion.x + motion.z * motion.z;

        if (player.isShiftKeyDown() && horizontalSpeedSq < MAX_HORIZONTAL_SPEED_SQ) {
            // Invisible : on garde l'effet rafraîchi tant qu'on reste accroupi et immobile.
            player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, 60, 0, false, false, true));
            // Glowing would outline the player and undo the invisibility.
            if (player.hasEffect(MobEffects.GLOWING)) player.removeEffect(MobEffects.GLOWING);
        } else {
            // Visible : on retire l'invisibilité du pouvoir (celle d'une potion reste).
            removePowerEffect(player, MobEffects.INVISIBILITY);
        }
    }

    /**
     * À partir du niveau 2, rend l'accroupi plus rapide via l'attribut
     * {@link Attributes#SNEAKING_SPEED}. Le modificateur est vérifié à chaque tick et
     * retiré dès que le pouvoir est supprimé ou que le niveau est insuffisant.
     */
    private void applySwiftSneak(ServerPlayer player) {
        AttributeInstance sneakSpeed = player.getAttribute(Attributes.SNEAKING_SPEED);
        if (sneakSpeed == null) return; // attribut absent : rien à régler

        boolean suppressed = PowerManager.isSuppressed(player);
        int level = PowerManager.getLevel(player);
        // Level 1 or suppression means no modifier; any existing one is removed below.
        boolean grant = !suppressed && level >= 2;

        if (grant) {
            // Bonus proportionnel au niveau.
            double bonus = SWIFT_SNEAK_BONUS_PER_LEVEL * level;
            AttributeModifier existing = sneakSpeed.getModifier(SNEAK_SPEED_MODIFIER_ID);
            // Déjà exact : inutile de recalculer les stats à chaque tick.
            if (existing == null || existing.amount() != bonus) {
                sneakSpeed.removeModifier(SNEAK_SPEED_MODIFIER_ID);
                // Transient, so it is not saved; the next tick adds it again after a reload.
                sneakSpeed.addTransientModifier(new AttributeModifier(SNEAK_SPEED_MODIFIER_ID,
                        bonus, AttributeModifier.Operation.ADD_VALUE));
            }
        } else if (sneakSpeed.getModifier(SNEAK_SPEED_MODIFIER_ID) != null) {
            sneakSpeed.removeModifier(SNEAK_SPEED_MODIFIER_ID);
        }
    }

    @Override
    public void onRemoved(ServerPlayer player) {
        // Both effects are cleared here because onTick no longer runs to remove them.
        player.removeEffect(MobEffects.INVISIBILITY);
        AttributeInstance sneakSpeed = player.getAttribute(Attributes.SNEAKING_SPEED);
        if (sneakSpeed != null) sneakSpeed.removeModifier(SNEAK_SPEED_MODIFIER_ID);
    }
}
