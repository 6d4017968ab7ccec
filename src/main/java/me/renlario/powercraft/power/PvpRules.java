package me.renlario.powercraft.power;

import com.mojang.serialization.Codec;

import me.renlario.powercraft.config.PowercraftConfig;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Règles globales de PvP :
 * - Les civils ne peuvent pas frapper d'autres joueurs.
 * - Les héros ne peuvent pas se frapper entre eux.
 * - Un civil tué par un joueur reçoit une protection temporaire anti-kill,
 *   décomptée en temps de jeu.
 * - Points à la mort : le tueur d'un civil gagne (ou perd, s'il est héros) la moitié
 *   de la récompense de son propre grade ; tuer un héros ou un criminel rapporte la
 *   récompense du grade de la victime, dont les points sont remis à zéro.
 * - Un civil qui tue ne récupère aucun point, et le vol du Voleur ne s'applique pas
 *   aux civils tués.
 */
public final class PvpRules {

    private PvpRules() {}

    /** Protection anti-kill temporaire des civils, en ticks restants. Persistée à la mort. */
    private static final AttachmentType<Integer> CIVIL_PROTECTION = AttachmentRegistry.create(
        Identifier.fromNamespaceAndPath("powercraft", "civil_pvp_protection"),
        builder -> builder.persistent(Codec.INT).copyOnDeath());

    /**
     * A missing attachment reads as 0, and negative stored values are clamped to 0. Callers
     * therefore only see "protected" when the value is strictly positive.
     */
    private static int protectionTicks(ServerPlayer player) {
        Integer ticks = player.getAttached(CIVIL_PROTECTION);
        return ticks == null ? 0 : Math.max(0, ticks);
    }

    /** Retire immédiatement la protection anti-kill d'un civil. */
    public static void clearCivilProtection(ServerPlayer player) {
        player.removeAttached(CIVIL_PROTECTION);
    }

    public static void init() {
        // Décompte du temps de protection, une fois par seconde.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Runs once every 20 ticks and subtracts 20, so the stored value keeps counting in
            // ticks. Only online players are in the list, so time spent offline is not deducted.
            if (server.getTickCount() % 20 != 0) return;
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                int left = protectionTicks(player);
                // Clamped at 0 rather than removed, so an expired protection stays attached with
                // the value 0.
                if (left > 0) player.setAttached(CIVIL_PROTECTION, Math.max(0, left - 20));
            }
        });

        // Interdit les dégâts PvP selon les règles d'équipe.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((victim, source, amount) -> {
            if (!(victim instanceof ServerPlayer victimPlayer)) return true;
            // Only damage caused by a different player is filtered. Environmental damage, mobs and
            // self-damage pass through.
            if (!(source.getEntity() instanceof ServerPlayer attacker) || attacker == victimPlayer) return true;

            Team attackerTeam = TeamManager.getTeam(attacker);
            Team victimTeam = TeamManager.getTeam(victimPlayer);
            // A civil attacker is blocked whatever the victim's team. Heroes may still hit civils
            // and criminals, and criminals may hit anyone.
            if (attackerTeam == Team.CIVIL) {
                attacker.sendSystemMessage(Component.literal("Les civils ne peuvent pas frapper d'autres joueurs."), true);
                return false;
            }
            if (attackerTeam == Team.HEROS && victimTeam == Team.HEROS) {
                attacker.sendSystemMessage(Component.literal("Les héros ne peuvent pas s'entretuer."), true);
                return false;
            }
            return true;
        });

        // Protège les civils du meurtre PvP pendant la protection temporaire :
        // le fatal est annulé (le joueur reste à 1 PV), le tueur est prévenu.
        ServerLivingEntityEvents.ALLOW_DEATH.register((victim, source, amount) -> {
            if (!(victim instanceof ServerPlayer victimPlayer)) return true;
            if (!(source.getEntity() instanceof ServerPlayer attacker) || attacker == victimPlayer) return true;
            if (TeamManager.getTeam(victimPlayer) != Team.CIVIL) return true;

            int left = protectionTicks(victimPlayer);
            // Intervenes only when protection remains and health has really dropped to 0 or below.
            // Any other case lets the death go ahead.
            if (left <= 0 || victimPlayer.getHealth() > 0.0f) return true;

            // Cancelling the death alone would leave the player at zero health, so health is put
            // back to 1.
            victimPlayer.setHealth(1.0f);
            // Ceiling division by 1200 ticks per minute. For example, 1 tick gives 1, 1200 gives 1
            // and 1201 gives 2.
            int minutes = (left + 20 * 60 - 1) / (20 * 60); // minutes restantes, arrondies au supérieur
            attacker.sendSystemMessage(Component.literal(
                "Ce civil est protégé du PvP (encore ~" + minutes + " min de jeu avant de pouvoir être tué)."), true);
            return false;
        });

        // Système de points à la mort d'un joueur.
        ServerLivingEntityEvents.AFTER_DEATH.register((victim, source) -> {
            if (!(victim instanceof ServerPlayer victimPlayer)) return;
            // Deaths with no player killer, or self-inflicted deaths, change no points and trigger
            // nothing below.
            if (!(source.getEntity() instanceof ServerPlayer killer) || killer == victimPlayer) return;

            Team victimTeam = TeamManager.getTeam(victimPlayer);
            Team killerTeam = TeamManager.getTeam(killer);

            // Un civil ne peut pas récupérer de points en tuant : ni par le grade, ni par le vol.
            if (killerTeam == Team.CIVIL) return;

            // Protection is re-armed on every such death and overwrites any time left. For
            // example, 5 configured minutes gives 5 × 60 × 20 = 6000 ticks.
            if (victimTeam == Team.CIVIL) {
                // Civil tué : la protection anti-kill est (ré)armée ; le tueur (jamais un civil)
                // reçoit la moitié de la récompense de son propre grade.
                victimPlayer.setAttached(CIVIL_PROTECTION,
                    PowercraftConfig.get().civilPvpProtectionMinutes * 60 * 20);
                // The tier comes from the killer's points before this kill changes them.
                GradeTier own = GradeTier.of(killerTeam, TeamManager.getPoints(killer));
                // Integer division rounds down, so a reward of 5 gives 2 and a reward of 1 gives
                // 0.
                int half = own.killReward() / 2;
                if (killerTeam == Team.HEROS) {
                    // Un héros qui tue un civil ne gagne pas, il perd des points.
                    TeamManager.addPoints(killer, -half);
                    killer.sendSystemMessage(Component.literal("Tu as tué un civil : -" + half + " points de grade."), true);
                } else {
                    TeamManager.addPoints(killer, half);
                    killer.sendSystemMessage(Component.literal("Tu as tué un civil : +" + half + " points de grade."), true);
                }
            } else if (victimTeam == Team.CRIMINEL) {
                GradeTier tier = GradeTier.of(Team.CRIMINEL, TeamManager.getPoints(victimPlayer));
                // A criminal killing a criminal gains nothing, but the victim's points are still
                // reset.
                if (killerTeam != Team.CRIMINEL) TeamManager.addPoints(killer, tier.killReward());
                TeamManager.resetPoints(victimPlayer);
            } else if (victimTeam == Team.HEROS) {
                GradeTier tier = GradeTier.of(Team.HEROS, TeamManager.getPoints(victimPlayer));
                // Any non-civil killer gains the hero victim's reward.
                TeamManager.addPoints(killer, tier.killReward());
                TeamManager.resetPoints(victimPlayer);
            }

            // Succès : tuer un porteur de Dragon.
            if (PowerManager.getPower(victimPlayer) == Powers.DRAGON) {
                PowerAchievements.recordKillDragonCarrier(killer);
            }

            // Voleur : tuer un joueur (hors civil) déclenche le vol.
            if (victimTeam != Team.CIVIL && PowerManager.getPower(killer) == Powers.VOLEUR) {
                VoleurPower.steal(killer, victimPlayer);
            }
        });

        // Seuls les civils peuvent utiliser la table d'enchantement.
        UseBlockCallback.EVENT.register((player, level, hand, hitResult) -> {
            // The callback fires on both sides. The client returns PASS so only the server decides
            // and sends the message.
            if (level.isClientSide() || !(player instanceof ServerPlayer serverPlayer)) return InteractionResult.PASS;
            BlockState state = level.getBlockState(hitResult.getBlockPos());
            boolean isEnchantRelated = state.is(Blocks.ENCHANTING_TABLE);
            if (isEnchantRelated && TeamManager.getTeam(serverPlayer) != Team.CIVIL) {
                serverPlayer.sendSystemMessage(Component.literal("Seuls les civils peuvent utiliser la table d'enchantement."), true);
                // FAIL cancels the interaction, so the enchanting screen does not open.
                return InteractionResult.FAIL;
            }
            return InteractionResult.PASS;
        });
    }
}
