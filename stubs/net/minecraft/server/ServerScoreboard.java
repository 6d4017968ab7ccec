// Stand-in for Minecraft's net.minecraft.server.ServerScoreboard: the server's plain scoreboard, not the game's code.
package net.minecraft.server;

import net.minecraft.world.scores.Scoreboard;

public class ServerScoreboard extends Scoreboard {
}
