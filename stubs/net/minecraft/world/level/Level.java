// Stand-in for Minecraft's net.minecraft.world.level.Level: a plain level (a flat floor, set blocks, live entities), not the game's code.
package net.minecraft.world.level;

import host.Log;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A level held in memory: block states come from a map of set blocks over a flat floor, and
 * entities from a single list that the query methods scan. Unlike the game, there are no chunks,
 * no light and no neighbor updates.
 */
public abstract class Level implements LevelReader {
    public static final ResourceKey<Level> OVERWORLD = key("overworld");
    public static final ResourceKey<Level> NETHER = key("the_nether");
    public static final ResourceKey<Level> END = key("the_end");

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final boolean clientSide;
    private final RandomSource random;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Integer, BlockState> floorLayers = new HashMap<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final EnvironmentAttributeSystem environmentAttributes = new EnvironmentAttributeSystem();
    private int floorY;
    private BlockState floor = Blocks.STONE.defaultBlockState();
    private LevelData.RespawnData respawnData;
    private DamageSources damageSources;
    protected long gameTime;

    /** A level with its floor at the dimension's lowest y; setFloor/setLayer reshape it. */
    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean clientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.clientSide = clientSide;
        // Seeded from the dimension id, so each run repeats the same numbers, unlike the game's
        // level, whose random is unseeded.
        this.random = RandomSource.create(dimension.location().hashCode());
        this.floorY = dimensionType.minY();
        this.respawnData = new LevelData.RespawnData(dimension, new BlockPos(0, floorY + 1, 0), 0.0F, 0.0F);
    }

    private static ResourceKey<Level> key(String name) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(name));
    }

    // ---- identity ----

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    /** The server of a server level; null on the client. */
    public MinecraftServer getServer() {
        return null;
    }

    public RandomSource getRandom() {
        return random;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.host();
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess());
        return damageSources;
    }

    public long getGameTime() {
        return gameTime;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public EnvironmentAttributeSystem environmentAttributes() {
        return environmentAttributes;
    }

    public LevelData.RespawnData getRespawnData() {
        return respawnData;
    }

    /** Day in a sky-lit dimension, outside the overworld clock's night (13000-23000 of each day). */
    public boolean isBrightOutside() {
        return dimensionType.hasSkyLight() && !isNightTime();
    }

    protected boolean isNightTime() {
        return false;
    }

    /** No block other than air above the position, up to the top. */
    public boolean canSeeSky(BlockPos pos) {
        if (!dimensionType.hasSkyLight()) return false;
        // Unlike the game, which reads sky light, this checks only blocks put with setBlock above
        // pos. The floor and its layers never cover a position at or above floorY, and any non-air
        // block counts as cover.
        if (pos.getY() < floorY) return false;
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() > pos.getY() && !e.getValue().isAir()) return false;
        }
        return true;
    }

    // ---- blocks ----

    @Override
    public int getMinY() {
        return dimensionType.minY();
    }

    /** The highest y that can hold a block. */
    @Override
    public int getMaxY() {
        return dimensionType.minY() + dimensionType.height() - 1;
    }

    /** Every block at y <= floorY is floor (the floor block, or the layer set for that y). */
    public void setFloor(int floorY, BlockState floor) {
        this.floorY = floorY;
        this.floor = floor;
        this.respawnData = new LevelData.RespawnData(dimension, new BlockPos(0, floorY + 1, 0), 0.0F, 0.0F);
    }

    public void setLayer(int y, BlockState state) {
        floorLayers.put(y, state);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        int y = pos.getY();
        if (y < getMinY() || y > getMaxY()) return Blocks.AIR.defaultBlockState();
        BlockState set = blocks.get(pos);
        if (set != null) return set;
        return y <= floorY ? floorLayers.getOrDefault(y, floor) : Blocks.AIR.defaultBlockState();
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** No block of this stand-in has a block entity. */
    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return null;
    }

    /** Sets the block (printing it on a server level); false outside the height or if unchanged. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // flags is not read, so no neighbor updates, shape changes or client sync follow, as they
        // would in the game.
        if (!setBlockSilently(pos, state)) return false;
        if (!clientSide) {
            Log.print("block set " + pos.getX() + " " + pos.getY() + " " + pos.getZ() + " " + state + " in " + dimension.location());
        }
        return true;
    }

    /** setBlock without the printed line (an explosion prints one line for all its blocks). */
    protected boolean setBlockSilently(BlockPos pos, BlockState state) {
        if (pos.getY() < getMinY() || pos.getY() > getMaxY()) return false;
        if (getBlockState(pos) == state) return false;
        blocks.put(pos.immutable(), state);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        // Always air, and isMoving is ignored, where the game leaves the block's fluid in place.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    // ---- entities ----

    /** The live list of the entities in this level. */
    public List<Entity> hostEntities() {
        return entities;
    }

    /** Puts the entity in this level and prints its spawn (on a server level). */
    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) return false;
        entity.setLevel(this);
        entities.add(entity);
        if (!clientSide) {
            Log.print("spawn " + entity.hostName() + " at " + entity.hostPos() + " in " + dimension.location()
                    + (entity instanceof net.minecraft.world.entity.item.ItemEntity item ? ": " + item.getItem() : ""));
        }
        return true;
    }

    /** Takes the entity out of the list (no line: discard and teleports print their own). */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public Entity getEntity(UUID uuid) {
        for (Entity e : entities) if (e.getUUID().equals(uuid)) return e;
        return null;
    }

    public List<? extends Player> players() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) players.add(p);
        return players;
    }

    /** The live entities other than except whose box touches area and that pass the filter. */
    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) {
            if (e != except && !e.isRemoved() && e.getBoundingBox().intersects(area) && filter.test(e)) found.add(e);
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(area)) {
                T t = type.cast(e);
                if (filter.test(t)) found.add(t);
            }
        }
        return found;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, e -> true);
    }

    // ---- collision and rays ----

    /** True when no solid block meets the box. */
    public boolean noCollision(Entity entity, AABB box) {
        // entity is ignored, and each block cell the box reaches counts as a whole cube; the game
        // tests the real collision shapes, other entities' hard collisions and the world border.
        // The 1.0E-7 keeps a box that ends at maxX 3.0 out of cell 3, since floor(2.9999999) is 2.
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.floor(box.maxX - 1.0E-7);
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.floor(box.maxY - 1.0E-7);
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.floor(box.maxZ - 1.0E-7);
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(x0, y0, z0), new BlockPos(x1, y1, z1))) {
            if (!getBlockState(pos).getCollisionShape(this, pos).isEmpty()) return false;
        }
        return true;
    }

    /**
     * Walks the ray's blocks in order from its start; the first block that stops it (see
     * ClipContext) is hit on the face the ray entered. A miss ends at the ray's end.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int endX = (int) Math.floor(to.x), endY = (int) Math.floor(to.y), endZ = (int) Math.floor(to.z);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : ((stepX > 0 ? x + 1 - from.x : from.x - x) * tDeltaX);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : ((stepY > 0 ? y + 1 - from.y : from.y - y) * tDeltaY);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : ((stepZ > 0 ? z + 1 - from.z : from.z - z) * tDeltaZ);
        Direction entered = null;
        int guard = Math.abs(endX - x) + Math.abs(endY - y) + Math.abs(endZ - z) + 3;
        for (int i = 0; i <= guard; i++) {
            BlockPos pos = new BlockPos(x, y, z);
            if (stopsRay(context, pos)) {
                if (entered == null) return new BlockHitResult(from, nearestFace(-dx, -dy, -dz), pos, true);
                // The hit point lies on the face of the whole block cell, where the game uses the
                // block's collision or outline shape.
                double t = switch (entered.getAxis()) {
                    case X -> (entered == Direction.WEST ? x - from.x : x + 1 - from.x) / dx;
                    case Y -> (entered == Direction.DOWN ? y - from.y : y + 1 - from.y) / dy;
                    case Z -> (entered == Direction.NORTH ? z - from.z : z + 1 - from.z) / dz;
                };
                return new BlockHitResult(new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t), entered, pos, false);
            }
            if (x == endX && y == endY && z == endZ) break;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                if (tMaxX > 1.0) break;
                x += stepX;
                tMaxX += tDeltaX;
                entered = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                if (tMaxY > 1.0) break;
                y += stepY;
                tMaxY += tDeltaY;
                entered = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                if (tMaxZ > 1.0) break;
                z += stepZ;
                tMaxZ += tDeltaZ;
                entered = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.miss(to, nearestFace(dx, dy, dz), BlockPos.containing(to.x, to.y, to.z));
    }

    /** Air and fluids let the ray through (ClipContext.Fluid.NONE). */
    private boolean stopsRay(ClipContext context, BlockPos pos) {
        BlockState state = getBlockState(pos);
        if (state.isAir() || !state.getFluidState().isEmpty()) return false;
        return context.block() != ClipContext.Block.COLLIDER || !state.getCollisionShape(this, pos).isEmpty();
    }

    private static Direction nearestFace(double dx, double dy, double dz) {
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        if (ax >= ay && ax >= az) return dx >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return dy >= 0 ? Direction.UP : Direction.DOWN;
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ---- explosions, sounds ----

    public void explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explode(source, x, y, z, radius, false, interaction);
    }

    /** Client levels do nothing; ServerLevel carries the explosion out. */
    public void explode(Entity source, double x, double y, double z, float radius, boolean fire,
                        ExplosionInteraction interaction) {
    }

    /** Sounds are not played. */
    public void playSound(Entity source, double x, double y, double z, SoundEvent sound, SoundSource category,
                          float volume, float pitch) {
    }

    /** Sounds are not played. */
    public void playSound(Entity source, double x, double y, double z, Holder<SoundEvent> sound, SoundSource category,
                          float volume, float pitch) {
    }

    public enum ExplosionInteraction {
        NONE, MOB, TNT
    }
}
