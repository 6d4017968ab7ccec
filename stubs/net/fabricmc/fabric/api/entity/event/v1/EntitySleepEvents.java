// Stand-in for Fabric API's net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents: plain events, not Fabric's code.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public final class EntitySleepEvents {
    private EntitySleepEvents() {}

    /** The first non-null problem refuses the sleep; null from all lets it go on. */
    public static final Event<AllowSleeping> ALLOW_SLEEPING = Event.create(list -> (player, pos) -> {
        for (AllowSleeping l : list) {
            Player.BedSleepingProblem problem = l.allowSleep(player, pos);
            if (problem != null) {
                return problem;
            }
        }
        return null;
    });

    /** Any listener returning false keeps the night from being skipped. */
    public static final Event<AllowResettingTime> ALLOW_RESETTING_TIME = Event.create(list -> player -> {
        for (AllowResettingTime l : list) {
            if (!l.allowResettingTime(player)) {
                return false;
            }
        }
        return true;
    });

    @FunctionalInterface
    public interface AllowSleeping {
        Player.BedSleepingProblem allowSleep(Player player, BlockPos sleepingPos);
    }

    @FunctionalInterface
    public interface AllowResettingTime {
        boolean allowResettingTime(Player player);
    }
}
