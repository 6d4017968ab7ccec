// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel: a plain server-side level that ticks its entities, not the game's code.
package net.minecraft.server.level;

import host.Log;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClocks;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ServerLevel extends Level {
    private static final long DAY = 24000L;

    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType dimensionType) {
        super(dimension, dimensionType, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public GameRules getGameRules() {
        return server.getGameRules();
    }

    public ServerClockManager clockManager() {
        return server.clockManager();
    }

    /** The overworld clock's running time (day time). */
    public long getOverworldClockTime() {
        return registryAccess().get(WorldClocks.OVERWORLD).map(clock -> clockManager().getTotalTicks(clock)).orElse(0L);
    }

    @Override
    protected boolean isNightTime() {
        long t = Math.floorMod(getOverworldClockTime(), DAY);
        return t >= 13000L && t < 23000L;
    }

    /** One tick: game time, then each live entity's tick; removed entities are dropped. */
    public void tick() {
        gameTime++;
        for (Entity entity : new ArrayList<>(hostEntities())) {
            if (!entity.isRemoved() && entity.level() == this) entity.tick();
        }
        hostEntities().removeIf(Entity::isRemoved);
    }

    public Iterable<Entity> getAllEntities() {
        return new ArrayList<>(hostEntities());
    }

    /** Adds, prints the spawn, then fires Fabric's ENTITY_LOAD. */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (!super.addFreshEntity(entity)) return false;
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
        return true;
    }

    /** A joining or respawning player: added without a spawn line; ENTITY_LOAD fires. */
    public void addNewPlayer(ServerPlayer player) {
        addQuietly(player);
    }

    /** An entity arriving from another level (its teleport prints its own line); ENTITY_LOAD fires. */
    public void addDuringTeleport(Entity entity) {
        addQuietly(entity);
    }

    private void addQuietly(Entity entity) {
        if (hostEntities().contains(entity)) return;
        entity.setLevel(this);
        hostEntities().add(entity);
        ServerEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, this);
    }

    /** Particles are not drawn. */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        return 0;
    }

    /** Particles are not drawn. */
    public int sendParticles(ParticleOptions particle, boolean overrideLimiter, boolean alwaysShow, double x, double y,
                             double z, int count, double dx, double dy, double dz, double speed) {
        return 0;
    }

    /**
     * Prints the explosion, breaks the breakable blocks within the radius unless the interaction
     * is NONE, and hurts every living entity within twice the radius but the source: the closer,
     * the harder (up to 8 x radius at the centre).
     */
    @Override
    public void explode(Entity source, double x, double y, double z, float radius, boolean fire,
                        ExplosionInteraction interaction) {
        int broken = 0;
        if (interaction != ExplosionInteraction.NONE) {
            int r = (int) Math.ceil(radius);
            BlockPos center = BlockPos.containing(x, y, z);
            for (BlockPos pos : BlockPos.betweenClosed(center.offset(-r, -r, -r), center.offset(r, r, r))) {
                BlockState state = getBlockState(pos);
                if (state.isAir() || state.getDestroySpeed(this, pos) < 0) continue;
                if (Vec3.atCenterOf(pos).distanceToSqr(x, y, z) > (double) radius * radius) continue;
                if (setBlockSilently(pos, Blocks.AIR.defaultBlockState())) broken++;
            }
        }
        Log.print("explosion at " + fmt(x) + " " + fmt(y) + " " + fmt(z) + " power " + radius + " in "
                + dimension().location() + (source != null ? " by " + source.hostName() : "")
                + (broken > 0 ? ", " + broken + " blocks broken" : "") + (fire ? ", fire" : ""));
        Entity cause = source;
        if (source instanceof Projectile projectile && projectile.getOwner() != null) cause = projectile.getOwner();
        if (source instanceof PrimedTnt tnt && tnt.getOwner() != null) cause = tnt.getOwner();
        DamageSource damage = damageSources().explosion(source, cause);
        double reach = radius * 2.0;
        Vec3 center = new Vec3(x, y, z);
        List<LivingEntity> victims = getEntitiesOfClass(LivingEntity.class, new AABB(center, center).inflate(reach),
                e -> e != source && e.isAlive() && !e.isSpectator());
        for (LivingEntity victim : victims) {
            double distance = Math.sqrt(victim.position().distanceToSqr(center));
            if (distance > reach) continue;
            float amount = (float) ((1.0 - distance / reach) * 4.0 * reach) + 1.0F;
            victim.hurtServer(this, damage, amount);
        }
    }

    private static String fmt(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }
}
