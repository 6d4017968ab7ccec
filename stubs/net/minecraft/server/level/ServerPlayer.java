// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer: the server's plain player (messages, teleports, respawn copy, uses).
package net.minecraft.server.level;

import host.Log;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.player.ItemEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    private Input lastClientInput = Input.EMPTY;
    private BlockPos sleepingPos;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
        this.server = server;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    // ---- messages ----

    @Override
    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /** Chat, or the action bar with overlay. */
    public void sendSystemMessage(Component message, boolean overlay) {
        Log.print((overlay ? "actionbar to " : "chat to ") + hostName() + ": " + message.getString());
    }

    public PlayerAdvancements getAdvancements() {
        return server.getPlayerList().getPlayerAdvancements(this);
    }

    public Input getLastClientInput() {
        return lastClientInput;
    }

    /** Host: the keys the client holds this tick (jump etc.). */
    public void setLastClientInput(Input input) {
        this.lastClientInput = input;
    }

    // ---- teleports ----

    /** Moves the player (across levels too); prints the teleport and any dimension change. */
    @Override
    public ServerPlayer teleport(TeleportTransition transition) {
        super.teleport(transition);
        return this;
    }

    // ---- respawn ----

    /**
     * The new player after a respawn takes over from the old one: copyOnDeath attachments (all of
     * them when alive), the inventory when alive or with keepInventory, game mode, ender chest and
     * attribute base values; then Fabric's COPY_FROM.
     */
    public void restoreFrom(ServerPlayer old, boolean alive) {
        for (Map.Entry<AttachmentType<?>, Object> e : old.hostAttachments().entrySet()) {
            if (alive || e.getKey().isCopyOnDeath()) hostAttachments().put(e.getKey(), e.getValue());
        }
        if (alive || Boolean.TRUE.equals(level().getGameRules().get(GameRules.KEEP_INVENTORY))) {
            inventory.replaceWith(old.getInventory());
        }
        for (int i = 0; i < old.getEnderChestInventory().getContainerSize(); i++) {
            getEnderChestInventory().setItem(i, old.getEnderChestInventory().getItem(i));
        }
        hostApplyGameMode(old.hostGameMode());
        for (Map.Entry<Holder<Attribute>, AttributeInstance> e : old.hostAttributes().entrySet()) {
            AttributeInstance mine = getAttribute(e.getKey());
            if (mine != null) mine.setBaseValue(e.getValue().getBaseValue());
        }
        if (alive) {
            foodData = old.getFoodData();
            setHealth(old.getHealth());
        }
        ServerPlayerEvents.COPY_FROM.invoker().copyFromPlayer(old, this, alive);
    }

    // ---- sleeping ----

    /** Fabric's ALLOW_SLEEPING may refuse (its message goes to the action bar); else the player lies down. */
    public BedSleepingProblem startSleepInBed(BlockPos pos) {
        BedSleepingProblem problem = EntitySleepEvents.ALLOW_SLEEPING.invoker().allowSleep(this, pos);
        if (problem != null) {
            if (problem.message() != null) sendSystemMessage(problem.message(), true);
            return problem;
        }
        sleepingPos = pos;
        setPose(Pose.SLEEPING);
        Log.print("sleep " + hostName() + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
        return null;
    }

    public boolean isSleeping() {
        return sleepingPos != null;
    }

    public void stopSleeping() {
        if (sleepingPos == null) return;
        sleepingPos = null;
        setPose(Pose.STANDING);
        Log.print("wake " + hostName());
    }

    // ---- the game's paths for a player's clicks ----

    /** Right-click with the item in hand: Fabric's UseItemCallback, then (off cooldown) the item's use. */
    public InteractionResult hostUseItem(InteractionHand hand) {
        InteractionResult result = UseItemCallback.EVENT.invoker().interact(this, level(), hand);
        if (result != InteractionResult.PASS) return result;
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        result = stack.use(level(), this, hand);
        if (result.consumesAction()) swing(hand);
        return result;
    }

    /** Right-click on an entity: Fabric's UseEntityCallback. */
    public InteractionResult hostUseOnEntity(Entity target, InteractionHand hand) {
        InteractionResult result = UseEntityCallback.EVENT.invoker().interact(this, level(), hand, target,
                new EntityHitResult(target, target.getBoundingBox().getCenter()));
        if (result.consumesAction()) swing(hand);
        return result;
    }

    /**
     * Right-click on a block face: Fabric's UseBlockCallback, then ItemEvents.USE_ON, then a block
     * item places its block against the face.
     */
    public InteractionResult hostUseOnBlock(BlockPos pos, Direction face, InteractionHand hand) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
        InteractionResult result = UseBlockCallback.EVENT.invoker().interact(this, level(), hand, hit);
        if (result != InteractionResult.PASS) return result;
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        result = ItemEvents.USE_ON.invoker().useOn(new UseOnContext(level(), this, hand, stack, pos));
        if (result != null) return result;
        if (stack.getItem() instanceof BlockItem blockItem) {
            BlockPos place = pos.relative(face);
            if (level().getBlockState(place).isAir()) {
                level().setBlock(place, blockItem.getBlock().defaultBlockState(), Block.UPDATE_ALL);
                if (!isCreative()) stack.shrink(1);
                swing(hand);
                return InteractionResult.SUCCESS;
            }
        }
        return InteractionResult.PASS;
    }
}
