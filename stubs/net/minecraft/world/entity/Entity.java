// Stand-in for Minecraft's net.minecraft.world.entity.Entity: plain state for the mod to run on, not the game's code.
package net.minecraft.world.entity;

import host.Log;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.fabricmc.fabric.api.attachment.v1.AttachmentTarget;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity implements AttachmentTarget {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    /** Client copies (ClientLevel) count apart, so they do not shift the server's printed ids. */
    private static final AtomicInteger CLIENT_ENTITY_COUNTER = new AtomicInteger();
    private int id;
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean removed;
    private EntityDimensions dimensions;
    private Pose pose = Pose.STANDING;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    private final Set<String> tags = new HashSet<>();
    private Component customName;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private boolean invisible;
    private boolean glowingTag;
    private int remainingFireTicks;
    private int ticksFrozen;

    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    public float yRotO;
    public float xRotO;
    public int tickCount;
    public boolean horizontalCollision;
    public boolean hurtMarked;
    public boolean needsSync;
    public double fallDistance;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.id = level != null && level.isClientSide() ? -CLIENT_ENTITY_COUNTER.incrementAndGet()
                : ENTITY_COUNTER.incrementAndGet();
    }

    // ---- identity ----

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    /** Host: the short name used in printed lines (zombie#3, or the player's name). */
    public String hostName() {
        return EntityType.getKey(type).getPath() + "#" + id;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    /** Host: called by Level.addFreshEntity and on dimension changes. */
    public void setLevel(Level level) {
        this.level = level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    public String getScoreboardName() {
        return uuid.toString();
    }

    public Component getCustomName() {
        return customName;
    }

    public void setCustomName(Component name) {
        this.customName = name;
    }

    public Set<String> getTags() {
        return tags;
    }

    @Override
    public Map<AttachmentType<?>, Object> hostAttachments() {
        return attachments;
    }

    // ---- position and rotation ----

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /** The height at this share of the bounding box (0 = feet, 1 = top). */
    public double getY(double scale) {
        return y + dimensions.height() * scale;
    }

    public double getEyeY() {
        return y + getEyeHeight();
    }

    public float getEyeHeight() {
        return dimensions.eyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(x, getEyeY(), z);
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public AABB getBoundingBox() {
        return dimensions.makeBoundingBox(x, y, z);
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setPos(Vec3 pos) {
        setPos(pos.x, pos.y, pos.z);
    }

    /** Sets position and rotation, and makes the previous-tick values equal to them. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        xo = xOld = x;
        yo = yOld = y;
        zo = zOld = z;
        yRotO = yRot;
        xRotO = xRot;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    public Vec3 getLookAngle() {
        return calculateViewVector(xRot, yRot);
    }

    protected static Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() {
        int quarter = (int) Math.floor(yRot / 90.0 + 0.5) & 3;
        return switch (quarter) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    /** Turns the entity to look at a point. */
    public void lookAt(Vec3 target) {
        double dx = target.x - x;
        double dy = target.y - getEyeY();
        double dz = target.z - z;
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        setXRot((float) -Math.toDegrees(Math.atan2(dy, horizontal)));
        setYRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
    }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    // ---- motion ----

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void setDeltaMovement(double dx, double dy, double dz) {
        setDeltaMovement(new Vec3(dx, dy, dz));
    }

    public void push(double dx, double dy, double dz) {
        setDeltaMovement(deltaMovement.add(dx, dy, dz));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    /** Is the block at this position one that stops movement? */
    protected boolean hostSolidAt(BlockPos pos) {
        return !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty();
    }

    /** Moves by the velocity; stops at a solid block (lands on top of it when falling). */
    public void move(Vec3 motion) {
        if (motion.x == 0 && motion.y == 0 && motion.z == 0) return;
        double nx = x + motion.x;
        double ny = y + motion.y;
        double nz = z + motion.z;
        horizontalCollision = false;
        // Tests only the single block at the target position, at the old feet height, and a hit
        // stops both horizontal axes. Minecraft's move sweeps the whole bounding box through block
        // collision shapes, resolves each axis on its own and steps up small ledges.
        if (hostSolidAt(BlockPos.containing(nx, y, nz))) {
            horizontalCollision = true;
            nx = x;
            nz = z;
            deltaMovement = new Vec3(0, deltaMovement.y, 0);
        }
        BlockPos feet = BlockPos.containing(nx, ny, nz);
        if (motion.y < 0 && hostSolidAt(feet)) {
            ny = feet.getY() + 1;
            onGround = true;
            fallDistance = 0;
            deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        } else if (motion.y > 0 && hostSolidAt(BlockPos.containing(nx, ny + dimensions.height(), nz))) {
            ny = y;
            deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        } else if (motion.y != 0) {
            onGround = false;
            if (motion.y < 0) fallDistance -= motion.y;
        }
        setPos(nx, ny, nz);
    }

    // ---- flags ----

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isPassenger() {
        // Always false in this stub, which keeps no vehicle; Minecraft's Entity answers whether
        // the entity is riding one.
        return false;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isDiscrete() {
        return shiftKeyDown;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public void setGlowingTag(boolean glowing) {
        this.glowingTag = glowing;
    }

    public Pose getPose() {
        return pose;
    }

    public void setPose(Pose pose) {
        this.pose = pose;
        refreshDimensions();
    }

    public boolean isInWater() {
        // Checks only the fluid in the feet block, on each call; Minecraft's Entity returns a flag
        // that its tick sets from the fluid touching the whole bounding box.
        BlockPos feet = blockPosition();
        return level.getFluidState(feet).is(FluidTags.WATER);
    }

    /** No weather is kept, so only water counts. */
    public boolean isInWaterOrRain() {
        return isInWater();
    }

    // ---- size ----

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public void refreshDimensions() {
        this.dimensions = getDimensions(pose);
    }

    // ---- fire and freezing ----

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        this.remainingFireTicks = ticks;
    }

    public void igniteForSeconds(float seconds) {
        igniteForTicks(Math.round(seconds * 20.0F));
    }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) setRemainingFireTicks(ticks);
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0 && !fireImmune();
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticks) {
        this.ticksFrozen = ticks;
    }

    // ---- damage and removal ----

    /** Non-living entities take no damage here. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public void kill(ServerLevel level) {
        discard();
    }

    /** Prints the removal and takes the entity out of its level. */
    public void discard() {
        if (removed) return;
        removed = true;
        Log.print("remove " + hostName());
        if (level != null) level.removeEntity(this);
    }

    public void handleEntityEvent(byte event) {
    }

    public void sendSystemMessage(Component message) {
    }

    // ---- teleports ----

    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives,
            float yRot, float xRot, boolean setCamera) {
        return teleport(new TeleportTransition(level, new Vec3(x, y, z), Vec3.ZERO, yRot, xRot, relatives)) != null;
    }

    public void teleportTo(double x, double y, double z) {
        snapTo(x, y, z, yRot, xRot);
        Log.print("teleport " + hostName() + " to " + hostPos() + " in " + hostDimension());
    }

    /** Moves to the transition's place, changing level when it names another one. */
    public Entity teleport(TeleportTransition transition) {
        ServerLevel target = transition.newLevel();
        Vec3 pos = transition.position();
        Level old = level;
        // The same object moves to the other level here; for a non-player entity, Minecraft
        // creates a new copy in the target level, removes the old one and returns the copy.
        if (target != null && target != old) {
            Log.print("dimension " + hostName() + " " + hostDimension() + " -> " + target.dimension().identifier());
            if (old != null) old.removeEntity(this);
            snapTo(pos.x, pos.y, pos.z, transition.yRot(), transition.xRot());
            target.addDuringTeleport(this);
        } else {
            snapTo(pos.x, pos.y, pos.z, transition.yRot(), transition.xRot());
        }
        setDeltaMovement(transition.deltaMovement());
        fallDistance = 0;
        Log.print("teleport " + hostName() + " to " + hostPos() + " in " + hostDimension());
        return this;
    }

    // ---- tick ----

    /**
     * One tick: keeps last positions, burns, and (not for players) moves by the velocity; an
     * entity with gravity also falls and slows down (more on the ground).
     */
    public void tick() {
        baseTick();
        // Minecraft's Entity.tick only runs baseTick and leaves movement to subclasses; here every
        // non-player entity also moves, and falls when it has gravity.
        if (!(this instanceof net.minecraft.world.entity.player.Player)) {
            double gravity = getDefaultGravity();
            if (gravity != 0 && !onGround) deltaMovement = deltaMovement.add(0, -gravity, 0);
            move(deltaMovement);
            if (gravity != 0) {
                double friction = onGround ? 0.546 : 0.91;
                Vec3 v = new Vec3(deltaMovement.x * friction, deltaMovement.y * 0.98, deltaMovement.z * friction);
                deltaMovement = v.lengthSqr() < 1.0E-6 ? Vec3.ZERO : v;
            }
        }
    }

    /** Blocks per tick² of falling; 0 for entities that fly straight. */
    protected double getDefaultGravity() {
        return 0.0;
    }

    public void baseTick() {
        xOld = xo = x;
        yOld = yo = y;
        zOld = zo = z;
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        if (remainingFireTicks > 0) {
            // Water only cuts 4 ticks off the burn per tick here; in Minecraft, water puts the
            // fire out at once.
            if (fireImmune() || isInWater()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && level instanceof ServerLevel serverLevel) {
                    hurtServer(serverLevel, serverLevel.damageSources().onFire(), 1.0F);
                }
                remainingFireTicks--;
            }
        }
    }

    // ---- host helpers for printed lines ----

    public String hostPos() {
        return String.format(Locale.ROOT, "%.1f %.1f %.1f", x, y, z);
    }

    public String hostDimension() {
        return level == null ? "none" : level.dimension().identifier().toString();
    }

    @Override
    public String toString() {
        return hostName();
    }
}
