// Stand-in for Fabric API's net.fabricmc.fabric.api.event.player.UseItemCallback: plain event, not Fabric's code.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Fired before an item is used; the first result other than PASS ends the use with it. */
@FunctionalInterface
public interface UseItemCallback {
    Event<UseItemCallback> EVENT = Event.create(list -> (player, level, hand) -> {
        for (UseItemCallback l : list) {
            InteractionResult result = l.interact(player, level, hand);
            if (result != InteractionResult.PASS) {
                return result;
            }
        }
        return InteractionResult.PASS;
    });

    InteractionResult interact(Player player, Level level, InteractionHand hand);
}
