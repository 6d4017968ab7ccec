// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer: the client's own player, a plain mirror of its server player, not the game's code.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, String name, UUID uuid) {
        super(level, name, uuid);
    }
}
