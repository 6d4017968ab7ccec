// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel: the client's plain copy of one level's entities, not the game's code.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * Filters the entities into a new list on each call, while the game's ClientLevel returns a stored
 * list.
 */
public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, DimensionType dimensionType) {
        super(dimension, dimensionType, true);
    }

    @Override
    public List<AbstractClientPlayer> players() {
        List<AbstractClientPlayer> players = new ArrayList<>();
        for (Entity e : hostEntities()) {
            if (e instanceof AbstractClientPlayer p) {
                players.add(p);
            }
        }
        return players;
    }
}
