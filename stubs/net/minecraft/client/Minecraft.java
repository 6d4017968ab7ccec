// Stand-in for Minecraft's net.minecraft.client.Minecraft: the in-process client, a plain mirror of its server player, not the game's code.
// Host: Minecraft.getInstance().hostJoin(server, serverPlayer) - the client plays that player: its mirror is built, then JOIN fires.
// Host: Minecraft.getInstance().hostPlay(serverPlayer) - the client plays another player already in game (`as <name>`).
// Host: Minecraft.getInstance().hostTick() - one client tick: mirror the server (entities, synced attachments), then END_CLIENT_TICK.
// Host: Minecraft.getInstance().hostFrame() - one frame: visible entities through LevelExtractor, HUD elements, open screen; each draw printed.
// Host: KeyMapping.hostByKey(GLFW.GLFW_KEY_G).hostPress() / hostRelease() - key down (one queued click) / up; a tap = press, hostTick(), release.
// Host: Minecraft.getInstance().hostOpenInventory() / hostCloseScreen() / hostClick(x, y, button) - the client's own screens.
package net.minecraft.client;

import host.Log;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.extract.LevelExtractor;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.ClickType;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** The GUI size frames are drawn at. */
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;

    public LocalPlayer player;
    public ClientLevel level;
    public final Gui gui = new Gui();
    public final Options options = new Options();
    public Screen screen;

    private MinecraftServer server;
    private UUID playerUuid;
    /** Server entity -> its client copy. */
    private final Map<Entity, Entity> mirrors = new IdentityHashMap<>();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final LevelExtractor levelExtractor = new LevelExtractor(entityRenderDispatcher);

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    // ---- host entry points ----

    /** The client plays {@code serverPlayer} (already in its level and the player list): mirror, then JOIN. */
    public void hostJoin(MinecraftServer server, ServerPlayer serverPlayer) {
        this.server = server;
        this.playerUuid = serverPlayer.getUUID();
        hostSync();
        ServerGamePacketListenerImpl.hostJoin(server, serverPlayer);
        hostSync();
    }

    /** The client plays another player already in game: its screen closes, its player, level and mirrors are built anew. */
    public void hostPlay(ServerPlayer serverPlayer) {
        setScreen(null);
        playerUuid = serverPlayer.getUUID();
        level = null;
        hostSync();
    }

    /** The server player this client plays, or null when not in game. */
    public ServerPlayer hostServerPlayer() {
        if (server == null || playerUuid == null) {
            return null;
        }
        return server.getPlayerList().getPlayer(playerUuid);
    }

    public void hostTick() {
        hostSync();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public void hostFrame() {
        hostSync();
        if (player == null || level == null) {
            Log.print("frame: not in game");
            return;
        }
        Log.print("frame: camera " + player.hostName() + " at " + player.hostPos() + " in " + player.hostDimension()
                + " (third person)");
        for (String line : levelExtractor.extractEntities(level, player.getX(), player.getEyeY(), player.getZ(), 1.0f)) {
            Log.print("frame entity " + line);
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
        for (Map.Entry<Identifier, HudElement> e : HudElementRegistry.hostElements().entrySet()) {
            int before = graphics.hostCalls().size();
            e.getValue().extractRenderState(graphics, new DeltaTracker() {});
            printCalls("frame hud " + e.getKey(), graphics, before);
        }
        if (screen != null) {
            int before = graphics.hostCalls().size();
            screen.extractRenderState(graphics, -1, -1, 1.0f);
            printCalls("frame screen " + screen.getTitle().getString(), graphics, before);
        }
    }

    public void hostOpenInventory() {
        if (player != null) {
            setScreen(new InventoryScreen(player));
        }
    }

    public void hostCloseScreen() {
        setScreen(null);
    }

    /** A mouse click on the open screen, in GUI coordinates. */
    public boolean hostClick(double x, double y, int button) {
        return screen != null && screen.mouseClicked(x, y, button);
    }

    /** A screen's slot click reaches the server player's open menu (-999: outside, throws the carried stack). */
    public void hostSlotClicked(int slotId, int button) {
        ServerPlayer sp = hostServerPlayer();
        if (sp != null) {
            sp.containerMenu.clicked(slotId, button, ClickType.PICKUP, sp);
        }
    }

    public void setScreen(Screen screen) {
        if (this.screen != null) {
            Log.print("client screen closed: " + this.screen.getTitle().getString());
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(GUI_WIDTH, GUI_HEIGHT);
            Log.print("client screen opened: " + screen.getTitle().getString());
        }
    }

    /** A clientbound payload that crossed its codec: run if this client plays {@code target}. */
    public void hostReceivePayload(ServerPlayer target, CustomPacketPayload payload) {
        if (player != null && target.getUUID().equals(playerUuid)) {
            ClientPlayNetworking.hostReceive(payload);
        }
    }

    /** A vanilla packet sent to {@code target}: applied if this client plays it. */
    public void hostReceivePacket(ServerPlayer target, Packet<?> packet) {
        if (level == null || !target.getUUID().equals(playerUuid)) {
            return;
        }
        if (packet instanceof ClientboundSetEntityMotionPacket motion) {
            for (Entity e : level.hostEntities()) {
                if (e.getId() == motion.id()) {
                    e.setDeltaMovement(motion.movement());
                }
            }
        }
    }

    // ---- the mirror ----

    /** Brings the client level in line with the server player's level: entities, their state, synced attachments. */
    public void hostSync() {
        ServerPlayer sp = hostServerPlayer();
        if (sp == null) {
            if (level != null) {
                setScreen(null);
            }
            player = null;
            level = null;
            mirrors.clear();
            return;
        }
        ServerLevel serverLevel = sp.level();
        if (level == null || !level.dimension().equals(serverLevel.dimension())) {
            level = new ClientLevel(serverLevel.dimension(), serverLevel.dimensionType());
            player = null;
            mirrors.clear();
        }
        List<Entity> serverEntities = new ArrayList<>(serverLevel.hostEntities());
        mirrors.keySet().removeIf(e -> {
            if (serverEntities.contains(e) && !e.isRemoved()) {
                return false;
            }
            level.hostEntities().remove(mirrors.get(e));
            return true;
        });
        for (Entity e : serverEntities) {
            if (e.isRemoved()) {
                continue;
            }
            Entity copy = mirrors.get(e);
            if (copy == null) {
                copy = createCopy(e, sp);
                if (copy == null) {
                    continue;
                }
                mirrors.put(e, copy);
                level.hostEntities().add(copy);
            }
            copyState(e, copy, sp);
        }
        if (player == null || !mirrors.containsValue(player)) {
            player = (LocalPlayer) mirrors.get(sp);
        }
    }

    private Entity createCopy(Entity e, ServerPlayer self) {
        Entity copy;
        if (e == self) {
            copy = new LocalPlayer(level, self.hostName(), self.getUUID());
        } else if (e instanceof ServerPlayer other) {
            copy = new RemotePlayer(level, other.hostName(), other.getUUID());
        } else {
            copy = e.getType().create(level, EntitySpawnReason.LOAD);
            if (copy == null) {
                return null;
            }
        }
        copy.setId(e.getId());
        copy.setUUID(e.getUUID());
        return copy;
    }

    private void copyState(Entity from, Entity to, ServerPlayer self) {
        to.setPos(from.getX(), from.getY(), from.getZ());
        to.xo = from.xo;
        to.yo = from.yo;
        to.zo = from.zo;
        to.xOld = from.xOld;
        to.yOld = from.yOld;
        to.zOld = from.zOld;
        to.setYRot(from.getYRot());
        to.setXRot(from.getXRot());
        to.yRotO = from.yRotO;
        to.xRotO = from.xRotO;
        to.tickCount = from.tickCount;
        to.setDeltaMovement(from.getDeltaMovement());
        to.setOnGround(from.onGround());
        to.horizontalCollision = from.horizontalCollision;
        to.setShiftKeyDown(from.isShiftKeyDown());
        to.setSprinting(from.isSprinting());
        to.setInvisible(from.isInvisible());
        to.setPose(from.getPose());
        to.setCustomName(from.getCustomName());
        if (from instanceof LivingEntity a && to instanceof LivingEntity b) {
            b.yBodyRot = a.yBodyRot;
            b.yBodyRotO = a.yBodyRotO;
            b.yHeadRot = a.yHeadRot;
            b.yHeadRotO = a.yHeadRotO;
            b.hurtTime = a.hurtTime;
            b.deathTime = a.deathTime;
            b.swinging = a.swinging;
            b.swingingArm = a.swingingArm;
            b.swingTime = a.swingTime;
            b.attackAnim = a.attackAnim;
            b.oAttackAnim = a.oAttackAnim;
        }
        if (from instanceof ServerPlayer sp && to instanceof AbstractClientPlayer cp) {
            cp.hostSetGameMode(sp.hostGameMode());
        }
        for (AttachmentType<?> type : AttachmentRegistry.hostTypes()) {
            syncAttachment(type, from, to, self);
        }
    }

    /** A synced attachment the predicate lets this client see crosses its codec; any other is absent here. */
    private static <A> void syncAttachment(AttachmentType<A> type, Entity from, Entity to, ServerPlayer self) {
        StreamCodec<? super ByteBuf, A> codec = type.syncCodec();
        A value = codec == null || !type.syncPredicate().test(from, self) ? null : from.getAttached(type);
        if (value == null) {
            to.removeAttached(type);
            return;
        }
        ByteBuf buf = Unpooled.buffer();
        try {
            codec.encode(buf, value);
            to.setAttached(type, codec.decode(buf));
        } finally {
            buf.release();
        }
    }

    private static void printCalls(String prefix, GuiGraphicsExtractor graphics, int from) {
        List<String> calls = graphics.hostCalls();
        for (int i = from; i < calls.size(); i++) {
            Log.print(prefix + ": " + calls.get(i));
        }
    }
}
