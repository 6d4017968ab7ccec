// Stand-in for Minecraft's net.minecraft.client.player.RemotePlayer: a plain stand-in for another player as this client sees it, not the game's code.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, String name, UUID uuid) {
        super(level, name, uuid);
    }
}
