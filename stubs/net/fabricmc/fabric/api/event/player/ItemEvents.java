// Stand-in for Fabric API's net.fabricmc.fabric.api.event.player.ItemEvents: plain events, not Fabric's code.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

public final class ItemEvents {
    private ItemEvents() {}

    /** Fired when an item is used on a block; the first non-null result replaces the item's own use. */
    public static final Event<UseOnCallback> USE_ON = Event.create(list -> context -> {
        for (UseOnCallback l : list) {
            InteractionResult result = l.useOn(context);
            if (result != null) {
                return result;
            }
        }
        return null;
    });

    @FunctionalInterface
    public interface UseOnCallback {
        InteractionResult useOn(UseOnContext context);
    }
}
