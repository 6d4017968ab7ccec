// Stand-in for Minecraft's net.minecraft.server.players.PlayerList: the server's plain list of players, not the game's code.
package net.minecraft.server.players;

import host.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelData;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    private final Set<UUID> operators = new HashSet<>();
    /** Players who left, by UUID: their saved data (persistent attachments, inventory) for a rejoin. */
    private final Map<UUID, ServerPlayer> left = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    /** The live list of online players, in join order. */
    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        for (ServerPlayer p : players) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : players) if (p.hostName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /**
     * A joining player: listed here, with the data it had when it left loaded back (the start also
     * puts it in its level and fires the join events).
     */
    public void addPlayer(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
        ServerPlayer saved = left.remove(player.getUUID());
        if (saved == null) return;
        saved.hostAttachments().forEach((type, value) -> {
            if (type.isPersistent()) player.hostAttachments().put(type, value);
        });
        player.getInventory().replaceWith(saved.getInventory());
    }

    /** A leaving player: out of the list and out of its level; its data kept for a rejoin. */
    public void remove(ServerPlayer player) {
        players.remove(player);
        player.level().removeEntity(player);
        left.put(player.getUUID(), player);
    }

    /** Advancement progress per player UUID, kept across respawns. */
    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        PlayerAdvancements result = advancements.computeIfAbsent(player.getUUID(), id -> new PlayerAdvancements(player));
        result.setPlayer(player);
        return result;
    }

    public void op(UUID uuid) {
        operators.add(uuid);
    }

    public boolean isOp(UUID uuid) {
        return operators.contains(uuid);
    }

    /**
     * A dead (or, alive = true, returning from the End) player comes back as a new ServerPlayer
     * at its level's respawn point: restoreFrom copies what carries over, the connection moves to
     * it, it takes the old one's place here and in the level, then AFTER_RESPAWN fires. The caller
     * points its connection's player at the returned one.
     */
    public ServerPlayer respawn(ServerPlayer player, boolean alive) {
        ServerLevel oldLevel = player.level();
        LevelData.RespawnData spawn = server.overworld().getRespawnData();
        ServerLevel level = server.getLevel(spawn.dimension());
        if (level == null) level = server.overworld();
        oldLevel.removeEntity(player);
        ServerPlayer fresh = new ServerPlayer(server, level, player.hostName(), player.getUUID());
        fresh.setId(player.getId());
        fresh.restoreFrom(player, alive);
        fresh.connection = player.connection;
        BlockPos pos = spawn.pos();
        fresh.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        players.set(players.indexOf(player), fresh);
        level.addNewPlayer(fresh);
        Log.print("respawn " + fresh.hostName() + " at " + fresh.hostPos() + " in " + level.dimension().location());
        ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, fresh, alive);
        return fresh;
    }
}
