// Stand-in for Fabric API's net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents: plain events, not Fabric's code.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Fabric API's class also fires a CANCELED event when a break is refused; this stub has no such
 * event.
 */
public final class PlayerBlockBreakEvents {
    private PlayerBlockBreakEvents() {}

    /** Any listener returning false cancels the break. */
    public static final Event<Before> BEFORE = Event.create(list -> (level, player, pos, state, blockEntity) -> {
        for (Before l : list) {
            if (!l.beforeBlockBreak(level, player, pos, state, blockEntity)) {
                return false;
            }
        }
        return true;
    });

    public static final Event<After> AFTER = Event.create(list -> (level, player, pos, state, blockEntity) -> {
        for (After l : list) {
            l.afterBlockBreak(level, player, pos, state, blockEntity);
        }
    });

    @FunctionalInterface
    public interface Before {
        boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }

    @FunctionalInterface
    public interface After {
        void afterBlockBreak(Level level, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity);
    }
}
