/*
 * A single AFTER_DEATH listener, registered by init, skips every victim that is not an EnderDragon
 * and spawns one stack at the dragon's position. The count is read from the config at each death,
 * so a changed value applies to the next kill.
 */
package me.renlario.powercraft.power;

import me.renlario.powercraft.config.PowercraftConfig;
import me.renlario.powercraft.item.CraftItems;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

/**
 * Every Ender Dragon defeat drops Écailles de Dragon at the death site, in
 * the amount configured by {@code dragonScaleDropCount}.
 */
public final class EnderDragonDrops {
    private EnderDragonDrops() {}

    public static void init() {
        ServerLivingEntityEvents.AFTER_DEATH.register((victim, source) -> {
            if (!(victim instanceof EnderDragon dragon)) return;
            // The cast relies on AFTER_DEATH being a server-side event, so the dragon's level is a
            // ServerLevel.
            ServerLevel level = (ServerLevel) dragon.level();
            var stack = new ItemStack(
                    CraftItems.ECAILLE_DE_DRAGON,
                    PowercraftConfig.get().dragonScaleDropCount);
            var itemEntity = new ItemEntity(
                    level, dragon.getX(), dragon.getY(), dragon.getZ(), stack);
            level.addFreshEntity(itemEntity);
        });
    }
}
