// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer: a plain stand-in for a player as the client sees it, not the game's code.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, String name, UUID uuid) {
        super(level, name, uuid);
    }

    /** Host: the mirror copies the server player's game mode (isCreative / isSpectator read it). */
    public void hostSetGameMode(GameType mode) {
        if (mode != hostGameMode()) {
            hostApplyGameMode(mode);
        }
    }
}
