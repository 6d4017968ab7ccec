/*
 * Passive power that strikes lightning around its holder. On each onTick for an unsuppressed
 * holder, it collects every live entity in a box of the configured radius around the holder,
 * skipping the holder, existing bolts and invisible players. It spawns a vanilla lightning bolt at
 * each one's block position and makes the holder the bolt's cause.
 */
package me.renlario.powercraft.power;

import java.util.List;

import me.renlario.powercraft.config.PowercraftConfig;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;

/**
 * Passif : invoque la foudre sur les entités proches du porteur (sauf les joueurs invisibles).
 */
public class TonnerrePower extends Power {
    public TonnerrePower(String id, String displayName, Rarity rarity) {
        super(id, displayName, rarity);
    }

    /** Type de l'entité foudre vanilla. */
    @SuppressWarnings("unchecked")
    private static EntityType<LightningBolt> lightningBoltType() {
        // The bolt type is looked up in the registry on every call. It throws
        // IllegalStateException if the id is not registered. The cast is unchecked because the
        // registry yields a wildcard type.
        Identifier id = Identifier.fromNamespaceAndPath("minecraft", "lightning_bolt");
        return (EntityType<LightningBolt>) BuiltInRegistries.ENTITY_TYPE.get(id)
                .map(Holder.Reference::value)
                .orElseThrow(() -> new IllegalStateException("Entité inconnue : " + id));
    }

    @Override
    public void onTick(ServerPlayer player) {
        // A suppressed holder gets no strikes at all.
        if (PowerManager.isSuppressed(player)) {
            return;
        }
        ServerLevel level = player.level();
        int radius = PowercraftConfig.get().tonnerreRadius;
        // inflate grows the hitbox by radius blocks on every axis, so the area is a box, not a
        // sphere. The filter covers any Entity, not only living mobs. Skipping LightningBolt keeps
        // bolts spawned on earlier ticks from being struck again.
        List<Entity> targets = level.getEntitiesOfClass(
                Entity.class,
                player.getBoundingBox().inflate(radius),
                entity -> entity != player
                        && entity.isAlive()
                        && !(entity instanceof LightningBolt)
                        && !(entity instanceof Player target && target.hasEffect(MobEffects.INVISIBILITY)));
        EntityType<LightningBolt> lightningBolt = lightningBoltType();
        for (Entity target : targets) {
            // spawn can return null. In that case no cause is set and the loop moves on.
            LightningBolt bolt = lightningBolt.spawn(level, target.blockPosition(), EntitySpawnReason.MOB_SUMMONED);
            if (bolt != null) {
                bolt.setCause(player);
            }
        }
    }
}
