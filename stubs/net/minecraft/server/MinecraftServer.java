// Stand-in for Minecraft's net.minecraft.server.MinecraftServer: the plain integrated server (levels, players, rules, time), not the game's code.
package net.minecraft.server;

import host.Log;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.attribute.EnvironmentAttributes;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final GameRules gameRules = new GameRules();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final ServerClockManager clockManager;
    private Commands commands;
    private int tickCount;
    private final ArrayDeque<TickTask> scheduled = new ArrayDeque<>();

    /**
     * A server with the overworld (grass at y 63 over dirt and stone, bedrock at the bottom),
     * the nether (netherrack up to y 31, hot) and the end (end stone up to y 48).
     */
    public MinecraftServer() {
        Registry<WorldClock> clockRegistry = registryAccess().lookupOrThrow(Registries.WORLD_CLOCK);
        List<WorldClock> clocks = new ArrayList<>();
        for (Identifier id : clockRegistry.keySet()) clocks.add(clockRegistry.getValue(id));
        this.clockManager = new ServerClockManager(clocks);

        ServerLevel overworld = addLevel(Level.OVERWORLD, DimensionType.OVERWORLD, 63, Blocks.STONE.defaultBlockState());
        overworld.setLayer(63, Blocks.GRASS_BLOCK.defaultBlockState());
        for (int y = 60; y <= 62; y++) overworld.setLayer(y, Blocks.DIRT.defaultBlockState());
        overworld.setLayer(overworld.getMinY(), Blocks.BEDROCK.defaultBlockState());
        ServerLevel nether = addLevel(Level.NETHER, DimensionType.NETHER, 31, Blocks.NETHERRACK.defaultBlockState());
        nether.setLayer(nether.getMinY(), Blocks.BEDROCK.defaultBlockState());
        addLevel(Level.END, DimensionType.END, 48, Blocks.END_STONE.defaultBlockState());
    }

    /**
     * Adds a level (e.g. one per data/NAMESPACE/dimension/PATH.json): its blocks up to floorY
     * are the floor block. An ultra-warm dimension melts snow.
     */
    public ServerLevel addLevel(ResourceKey<Level> key, DimensionType type, int floorY, BlockState floor) {
        ServerLevel level = new ServerLevel(this, key, type);
        level.setFloor(floorY, floor);
        if (type.ultraWarm()) level.environmentAttributes().set(EnvironmentAttributes.SNOW_GOLEM_MELTS, true);
        levels.put(key, level);
        return level;
    }

    /**
     * One server tick: START_SERVER_TICK, the tick count (and Log.tick) goes up, the tasks scheduled
     * since the last tick run, the clocks move, every level ticks its entities (players included),
     * END_SERVER_TICK.
     */
    public void tickServer() {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        tickCount++;
        Log.tick = tickCount;
        while (!scheduled.isEmpty()) scheduled.poll().run();
        clockManager.tick();
        for (ServerLevel level : new ArrayList<>(levels.values())) level.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Queues the task; it runs in the next tick. */
    public void schedule(TickTask task) {
        scheduled.add(task);
    }

    /** Runs the task now: the caller is already on the server thread. */
    public void execute(Runnable task) {
        task.run();
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return Collections.unmodifiableCollection(levels.values());
    }

    public Set<ResourceKey<Level>> levelKeys() {
        return Collections.unmodifiableSet(levels.keySet());
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerScoreboard getScoreboard() {
        return scoreboard;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    public ServerClockManager clockManager() {
        return clockManager;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.host();
    }

    public Commands getCommands() {
        return commands;
    }

    /** The start builds the command dispatcher and hands it here. */
    public void setCommands(Commands commands) {
        this.commands = commands;
    }
}
