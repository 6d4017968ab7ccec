package me.renlario.powercraft.power;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Power "Fourmis" : la touche rend le joueur minuscule (Scale 0.5),
 * ce qui le fait passer sous les portes et dans les trous. Le scaling
 * reste actif jusqu'a la prochaine pression de la touche.
 *
 * Niveau 2 : portee augmentee de 1 bloc (interaction avec les blocs
 * et entites). Niveau 3 : vie bonus (+10 HP, ref {@link #HEALTH_MODIFIER_ID}).
 */
public class FourmisPower extends Power {
    /** Facteur "taille normale" applique par defaut a un joueur. */
    private static final double NORMAL_SCALE = 1.0;
    /** Facteur applique apres activation du pouvoir. */
    private static final double SMALL_SCALE = 0.5;

    /** Identifiant du modifier transient qui ajoute des PV
     *  au porteur, pour ne pas polluer l'attribut s'il ne possede
     *  plus le pouvoir (level 3 seulement). */
    private static final Identifier HEALTH_MODIFIER_ID =
            Identifier.fromNamespaceAndPath("powercraft", "fourmis_extra_hearts");
    /** Modifiers transients qui ajoutent +1 a la portee des blocs
     *  et des entites a partir du niveau 2, retires des qu'on
     *  revient a la taille normale. */
    private static final Identifier BLOCK_REACH_MODIFIER_ID =
            Identifier.fromNamespaceAndPath("powercraft", "fourmis_block_reach");
    private static final Identifier ENTITY_REACH_MODIFIER_ID =
            Identifier.fromNamespaceAndPath("powercraft", "fourmis_entity_reach");

    public FourmisPower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    /** Active ou desactive le scaling a chaque pression de la touche. */
    public void toggle(ServerPlayer player) {
        AttributeInstance scale = player.getAttribute(Attributes.SCALE);
        if (scale == null) return;
        // Any base value of 0.75 or less counts as small: 0.5 goes back to 1.0 and 1.0 goes to
        // 0.5. Only the base value is read; other scale modifiers are ignored.
        boolean wasSmall = scale.getBaseValue() <= SMALL_SCALE + 0.25;
        scale.setBaseValue(wasSmall ? NORMAL_SCALE : SMALL_SCALE);
        // Bonuses follow the new state: shrinking grants them and growing removes them.
        applyLevelBonuses(player, !wasSmall);
    }

    @Override
    public void onTick(ServerPlayer player) {
        // While suppressed, the normal size and the removal of bonuses are forced again on every
        // tick, undoing any toggle.
        if (PowerManager.isSuppressed(player)) {
            onRemoved(player);
        }
    }

    /** Applique ou retire les bonus de niveau 2 (portee bloc/entite)
     *  + niveau 3 (vie) selon l'etat actuel du joueur. */
    private void applyLevelBonuses(ServerPlayer player, boolean nowSmall) {
        AttributeInstance blockReach = player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE);
        AttributeInstance entityReach = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        AttributeInstance maxHealth = player.getAttribute(Attributes.MAX_HEALTH);
        // The level is read only here, at toggle or removal; reaching level 2 or 3 while small
        // adds nothing until the next toggle.
        boolean grantReach = nowSmall && PowerManager.getLevel(player) >= 2;
        boolean grantHearts = nowSmall && PowerManager.getLevel(player) >= 3;
        if (blockReach != null) {
            // The existing-modifier check keeps the same id from being added twice on repeated
            // shrinks.
            if (grantReach && blockReach.getModifier(BLOCK_REACH_MODIFIER_ID) == null) {
                blockReach.addTransientModifier(new AttributeModifier(
                        BLOCK_REACH_MODIFIER_ID, 1.0D,
                        AttributeModifier.Operation.ADD_VALUE));
            } else if (!grantReach) {
                blockReach.removeModifier(BLOCK_REACH_MODIFIER_ID);
            }
        }
        if (entityReach != null) {
            if (grantReach && entityReach.getModifier(ENTITY_REACH_MODIFIER_ID) == null) {
                entityReach.addTransientModifier(new AttributeModifier(
                        ENTITY_REACH_MODIFIER_ID, 1.0D,
                        AttributeModifier.Operation.ADD_VALUE));
            } else if (!grantReach) {
                entityReach.removeModifier(ENTITY_REACH_MODIFIER_ID);
            }
        }
        if (maxHealth != null) {
            // +10 max health, which is five extra hearts.
            if (grantHearts && maxHealth.getModifier(HEALTH_MODIFIER_ID) == null) {
                maxHealth.addTransientModifier(new AttributeModifier(
                        HEALTH_MODIFIER_ID, 10.0D,
                        AttributeModifier.Operation.ADD_VALUE));
            } else if (!grantHearts && maxHealth.getModifier(HEALTH_MODIFIER_ID) != null) {
                // Current health is clamped after the 10 points are removed, so it never exceeds
                // the new maximum.
                maxHealth.removeModifier(HEALTH_MODIFIER_ID);
                if (player.getHealth() > player.getMaxHealth()) {
                    player.setHealth(player.getMaxHealth());
                }
            }
        }
    }

    @Override
    public void onRemoved(ServerPlayer player) {
        // Always resets the base to 1.0, overwriting any other base value, then removes every
        // bonus.
        AttributeInstance scale = player.getAttribute(Attributes.SCALE);
        if (scale != null) scale.setBaseValue(NORMAL_SCALE);
        applyLevelBonuses(player, false);
    }
}
