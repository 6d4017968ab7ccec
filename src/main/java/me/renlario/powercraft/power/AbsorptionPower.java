package me.renlario.powercraft.power;

import com.mojang.serialization.Codec;

import me.renlario.powercraft.config.PowercraftConfig;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Pouvoir d'absorption : chaque joueur ennemi tué augmente les dégâts d'attaque.
 *
 * <p>Le bonus croît avec les kills jusqu'à un maximum, atteint après un nombre de
 * kills configurable selon le niveau. Les kills sont remis à zéro quand le pouvoir
 * est retiré.
 */
public class AbsorptionPower extends Power {

    /** Kills accumulés dans la barre d'absorption (persistant). */
    public static final AttachmentType<Integer> KILLS = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("powercraft", "absorption_kills"),
            builder -> builder.persistent(Codec.INT));

    private static final Identifier MODIFIER_ID =
            Identifier.fromNamespaceAndPath("powercraft", "absorption");

    public AbsorptionPower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    /** Force maximale selon le niveau, en paliers de 3 points de dégâts. */
    public static int maxStrength(int level) {
        // Level 1 gives 2, level 2 gives 3, level 3 and above give 4; levels below 1 also give 2.
        return level >= 3 ? 4 : (level == 2 ? 3 : 2);
    }

    /** Kills requis pour atteindre le maximum. */
    public static int killsForMax(int level) {
        PowercraftConfig c = PowercraftConfig.get();
        // The floor of 1 keeps the divisor in bonus nonzero when the config holds 0 or a negative
        // count.
        return Math.max(1, level >= 3 ? c.absorptionKillsLevel3 : level == 2 ? c.absorptionKillsLevel2
                : c.absorptionKillsLevel1);
    }

    /** Dégâts bonus (1 palier = 1,5 cœur), proportionnels aux kills jusqu'au maximum. */
    public static double bonus(int kills, int level) {
        int needed = killsForMax(level);
        double max = maxStrength(level) * 3.0;
        // Kills past the requirement are capped. Example: level 2 with 4 kills needed and 2 kills
        // gives 9.0 * 2 / 4 = 4.5.
        return max * Math.min(kills, needed) / needed;
    }

    public static void init() {
        ServerLivingEntityEvents.AFTER_DEATH.register((victim, source) -> {
            if (!(victim instanceof ServerPlayer dead)) return;
            // Ignores deaths with no player killer and self-kills.
            if (!(source.getEntity() instanceof ServerPlayer killer) || killer == dead) return;
            if (PowerManager.getPower(killer) != Powers.ABSORPTION) return;
            // Teams read directly: GelManager.isEnemy refuses the victim, no longer alive here.
            Team mine = TeamManager.getTeam(killer), theirs = TeamManager.getTeam(dead);
            if (mine == theirs || mine == Team.CIVIL || theirs == Team.CIVIL) return;

            // With no value attached yet, the count starts from 0, so the first kill stores 1.
            int kills = (killer.getAttached(KILLS) == null ? 0 : killer.getAttached(KILLS)) + 1;
            killer.setAttached(KILLS, kills);
            int level = PowerManager.getLevel(killer);
            // Applied before the message, so the new bonus is already active when the player reads
            // it.
            update(killer);
            killer.sendSystemMessage(Component.literal(String.format(
                    "Absorption : %d kill%s, +%.1f dégâts%s",
                    kills, kills > 1 ? "s" : "", bonus(kills, level),
                    kills >= killsForMax(level) ? " (maximum)" : "")), true);
        });
    }

    /** Applique le bonus calculé sur la barre courante. */
    public static void update(ServerPlayer player) {
        AttributeInstance attack = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack == null) return;
        var kills = player.getAttached(KILLS);
        double amount = kills == null ? 0 : bonus(kills, PowerManager.getLevel(player));
        // The modifier is transient and not saved, while KILLS persists; onTick re-applies it
        // after a reload or a level change.
        if (amount <= 0) attack.removeModifier(MODIFIER_ID);
        else attack.addOrUpdateTransientModifier(
                new AttributeModifier(MODIFIER_ID, amount, AttributeModifier.Operation.ADD_VALUE));
    }

    /** Vide la barre et retire le bonus (retrait du pouvoir). */
    public static void reset(ServerPlayer player) {
        // Clearing the counter means a later return of the power starts again from zero kills.
        player.removeAttached(KILLS);
        AttributeInstance attack = player.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null) attack.removeModifier(MODIFIER_ID);
    }

    @Override
    public void onTick(ServerPlayer player) {
        // Met à jour le bonus si le niveau du joueur vient de changer.
        update(player);
    }

    @Override
    public void onRemoved(ServerPlayer player) {
        reset(player);
    }
}
