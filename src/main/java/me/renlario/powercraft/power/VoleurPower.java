package me.renlario.powercraft.power;

import com.mojang.serialization.Codec;

import me.renlario.powercraft.config.PowercraftConfig;
import me.renlario.powercraft.item.SphereVoleeItem;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Voleur : dérobe la puissance d'un autre joueur, avec un temps de recharge persistant.
 */
public class VoleurPower extends Power {

    /**
     * Game time of the last theft. It is saved and kept through death, so dying does not reset the
     * cooldown.
     */
    private static final AttachmentType<Long> LAST_THEFT = AttachmentRegistry.create(
            Identifier.fromNamespaceAndPath("powercraft", "voleur_last_theft"),
            builder -> builder.persistent(Codec.LONG).copyOnDeath()
    );

    public VoleurPower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    /**
     * Vol classique : le Voleur enlève sa puissance à la victime et la met au sol
     * sous forme de sphère.
     */
    public static void steal(ServerPlayer thief, ServerPlayer victim) {
        Power victimPower = PowerManager.getPower(victim);
        if (victimPower == null) return; // pas de puissance à voler
        // This is checked before the cooldown, so a refused Mythic theft does not start one.
        if (victimPower.getRarity() == Rarity.MYTHIC) {
            thief.sendSystemMessage(Component.literal("Les pouvoirs Mythiques ne peuvent pas être volés."), true);
            return;
        }

        // Overworld time is used so the thief's dimension has no effect on the timestamps.
        long now = thief.level().getServer().overworld().getGameTime();
        Long last = thief.getAttached(LAST_THEFT);
        // Hours become ticks: 2 hours is 2 × 3600 × 20 = 144000.
        long cooldown = PowercraftConfig.get().voleurCooldownHours * 3600L * 20L;
        // Returns without any message while the cooldown runs.
        if (last != null && now - last < cooldown) return; // encore en cooldown

        // Pose le cooldown
        thief.setAttached(LAST_THEFT, now);

        // Read before clearPower while the victim still holds the power.
        Component stolen = victimPower.displayComponent();

        // Crée la sphère (item porteur) puis retire la puissance à la victime
        ItemStack sphere = SphereVoleeItem.create(thief, victimPower);
        PowerManager.clearPower(victim);

        // Drop la sphère dans le monde, à la position de la victime
        ServerLevel level = victim.level();
        ItemEntity itemEntity = new ItemEntity(level, victim.getX(), victim.getY(), victim.getZ(), sphere);
        level.addFreshEntity(itemEntity);

        victim.sendSystemMessage(Component.literal("Le Voleur t'a dérobé ta puissance : ").append(stolen));
        thief.sendSystemMessage(Component.literal("Tu as volé la puissance de " + victim.getName().getString() + " : ")
                .append(stolen)
                .append(Component.literal(" (déposée au sol sous forme de sphère)")));
        PowerAchievements.recordTheft(thief);
    }

    /** Remet à zéro le cooldown de vol du joueur. */
    public static void clearCooldown(ServerPlayer player) {
        player.removeAttached(LAST_THEFT);
    }

    /** Retourne le temps restant (en ticks) avant de pouvoir voler, 0 si disponible. */
    public static long remainingTicks(ServerPlayer player) {
        Long last = player.getAttached(LAST_THEFT);
        if (last == null) return 0;
        long now = player.level().getServer().overworld().getGameTime();
        long cooldown = PowercraftConfig.get().voleurCooldownHours * 3600L * 20L;
        // For example, a 144000-tick cooldown with 100000 ticks elapsed leaves 44000. The result
        // never goes below 0.
        return Math.max(0, cooldown - (now - last));
    }
}
