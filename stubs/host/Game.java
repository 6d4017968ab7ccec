// Stand-in for the Fabric loader's entrypoint run and the game's integrated server start, driven by action lines: plain host code, not Fabric's or the game's.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.Criterion;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

/**
 * Runs inside {@link HostClassLoader} (Start reaches it with JDK types only): the mod's entrypoints,
 * the integrated server with its data, one client player, then one action line of the acting player
 * at a time, each followed by one tick.
 */
public final class Game {
    /** The client's player, an operator. */
    private static final String DEFAULT_PLAYER = "Steve";

    private final MinecraftServer server;
    private final Minecraft client = Minecraft.getInstance();
    /** Name of the player the next lines act as. */
    private String acting = DEFAULT_PLAYER;
    /** Keys pressed for one tick only (released after the next client tick). */
    private final List<KeyMapping> tapped = new ArrayList<>();
    /** Players in the air after a jump: name -> ticks until they land. */
    private final Map<String, Integer> airborne = new LinkedHashMap<>();
    /** How long a jump keeps a player in the air, and how high it lifts it. */
    private static final int JUMP_TICKS = 12;
    private static final double JUMP_HEIGHT = 1.25;

    private Game(MinecraftServer server) {
        this.server = server;
    }

    /** Called by Start through reflection, with JDK types only. */
    public static void run(Reader in, PrintStream out, Path workDir, List<String> mainEntrypoints,
                           List<String> clientEntrypoints) throws Exception {
        Log.out = out;
        Log.tick = 0;
        FabricLoader.getInstance().setConfigDir(workDir.resolve("config"));
        ClassLoader loader = Game.class.getClassLoader();

        // Vanilla content first (the game bootstraps its registries before any mod runs).
        bootstrap(Blocks.class, Items.class, EntityType.class);
        loadLang(loader);

        for (String name : mainEntrypoints) {
            ((ModInitializer) newInstance(name, loader)).onInitialize();
        }
        for (String name : clientEntrypoints) {
            ((ClientModInitializer) newInstance(name, loader)).onInitializeClient();
        }

        MinecraftServer server = new MinecraftServer();
        Game game = new Game(server);
        game.loadDimensions(loader);
        game.loadAdvancements(loader);
        server.setCommands(new Commands(Commands.CommandSelection.INTEGRATED, new CommandBuildContext()));
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        Log.print("server started with " + server.levelKeys().size() + " levels, "
                + server.getAdvancements().getAllAdvancements().size() + " advancements");

        ServerPlayer steve = game.addPlayer(DEFAULT_PLAYER);
        server.getPlayerList().op(steve.getUUID());
        game.client.hostJoin(server, steve);
        game.checkTriggers();

        BufferedReader lines = new BufferedReader(in);
        String line;
        while ((line = lines.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            game.perform(line);
        }

        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        for (ServerPlayer p : new ArrayList<>(server.getPlayerList().getPlayers())) {
            game.disconnect(p);
        }
        game.client.hostSync();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        Log.print("server stopped");
        out.flush();
    }

    private static void bootstrap(Class<?>... classes) throws ClassNotFoundException {
        for (Class<?> c : classes) Class.forName(c.getName(), true, c.getClassLoader());
    }

    private static Object newInstance(String name, ClassLoader loader) throws ReflectiveOperationException {
        return Class.forName(name, true, loader).getDeclaredConstructor().newInstance();
    }

    // ---------------------------------------------------------------- data on the class path

    /** Every resource file under {@code root} (e.g. "data") on the class path: relative path -> file. */
    private static Map<String, Path> resources(ClassLoader loader, String root) throws IOException {
        Map<String, Path> out = new TreeMap<>();
        Enumeration<URL> urls = loader.getResources(root);
        while (urls.hasMoreElements()) {
            URI uri;
            try {
                uri = urls.nextElement().toURI();
            } catch (java.net.URISyntaxException e) {
                throw new IOException(e);
            }
            Path base;
            if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException e) {
                    fs = FileSystems.getFileSystem(uri);
                }
                base = fs.getPath(root);
            } else {
                base = Path.of(uri);
            }
            try (Stream<Path> files = Files.walk(base)) {
                for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    out.putIfAbsent(base.relativize(p).toString().replace('\\', '/'), p);
                }
            }
        }
        return out;
    }

    private static JsonObject readJson(Path p) throws IOException {
        try (Reader r = Files.newBufferedReader(p, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** The en_us translations of every assets/NAMESPACE/lang/en_us.json. */
    private static void loadLang(ClassLoader loader) throws IOException {
        for (Map.Entry<String, Path> e : resources(loader, "assets").entrySet()) {
            if (!e.getKey().endsWith("/lang/en_us.json")) continue;
            for (Map.Entry<String, JsonElement> t : readJson(e.getValue()).entrySet()) {
                Component.HOST_LANG.put(t.getKey(), t.getValue().getAsString());
            }
        }
    }

    /** data/NAMESPACE/dimension/PATH.json: a level each, height from its type, floor from its flat generator. */
    private void loadDimensions(ClassLoader loader) throws IOException {
        Map<String, Path> data = resources(loader, "data");
        for (Map.Entry<String, Path> e : data.entrySet()) {
            String[] parts = e.getKey().split("/", 3);
            if (parts.length < 3 || !parts[1].equals("dimension") || !parts[2].endsWith(".json")) continue;
            Identifier id = Identifier.fromNamespaceAndPath(parts[0], parts[2].substring(0, parts[2].length() - 5));
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, id);
            if (server.getLevel(key) != null) continue;
            JsonObject dim = readJson(e.getValue());
            DimensionType type = dimensionType(data, Identifier.parse(dim.get("type").getAsString()));

            List<BlockState> layers = new ArrayList<>();
            JsonObject generator = dim.getAsJsonObject("generator");
            if (generator != null && generator.has("settings")
                    && "minecraft:flat".equals(Identifier.parse(generator.get("type").getAsString()).toString())) {
                for (JsonElement l : generator.getAsJsonObject("settings").getAsJsonArray("layers")) {
                    JsonObject layer = l.getAsJsonObject();
                    BlockState state = block(layer.get("block").getAsString()).defaultBlockState();
                    for (int i = 0; i < layer.get("height").getAsInt(); i++) layers.add(state);
                }
            }
            BlockState top = layers.isEmpty() ? Blocks.AIR.defaultBlockState() : layers.get(layers.size() - 1);
            int floorY = type.minY() + layers.size() - 1;
            ServerLevel level = server.addLevel(key, type, floorY, top);
            for (int i = 0; i < layers.size() - 1; i++) level.setLayer(type.minY() + i, layers.get(i));
        }
    }

    private static DimensionType dimensionType(Map<String, Path> data, Identifier id) throws IOException {
        Path file = data.get(id.getNamespace() + "/dimension_type/" + id.getPath() + ".json");
        if (file == null) {
            return switch (id.toString()) {
                case "minecraft:overworld", "minecraft:overworld_caves" -> DimensionType.OVERWORLD;
                case "minecraft:the_nether" -> DimensionType.NETHER;
                case "minecraft:the_end" -> DimensionType.END;
                default -> throw new IOException("unknown dimension type " + id);
            };
        }
        JsonObject t = readJson(file);
        return new DimensionType(t.get("min_y").getAsInt(), t.get("height").getAsInt(),
                t.has("has_skylight") && t.get("has_skylight").getAsBoolean(),
                t.has("ultrawarm") && t.get("ultrawarm").getAsBoolean());
    }

    private static Block block(String id) {
        Block b = BuiltInRegistries.BLOCK.getValue(Identifier.parse(id));
        if (b == null) throw new IllegalArgumentException("unknown block " + id);
        return b;
    }

    /** data/NAMESPACE/advancement/PATH.json into the server's advancement manager. */
    private void loadAdvancements(ClassLoader loader) throws IOException {
        for (Map.Entry<String, Path> e : resources(loader, "data").entrySet()) {
            String[] parts = e.getKey().split("/", 3);
            if (parts.length < 3 || !parts[1].equals("advancement") || !parts[2].endsWith(".json")) continue;
            Identifier id = Identifier.fromNamespaceAndPath(parts[0], parts[2].substring(0, parts[2].length() - 5));
            JsonObject json = readJson(e.getValue());
            Optional<Identifier> parent = json.has("parent")
                    ? Optional.of(Identifier.parse(json.get("parent").getAsString())) : Optional.empty();
            Map<String, Criterion> criteria = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> c : json.getAsJsonObject("criteria").entrySet()) {
                JsonObject crit = c.getValue().getAsJsonObject();
                criteria.put(c.getKey(), new Criterion(Identifier.parse(crit.get("trigger").getAsString()).toString(),
                        crit.has("conditions") ? crit.getAsJsonObject("conditions") : new JsonObject()));
            }
            server.getAdvancements().add(new AdvancementHolder(id, new Advancement(parent, criteria)));
        }
    }

    /**
     * The data-driven triggers the mod's advancements use: minecraft:tick (every tick a player is
     * online) and minecraft:inventory_changed (the items are in the inventory).
     */
    private void checkTriggers() {
        for (ServerPlayer p : new ArrayList<>(server.getPlayerList().getPlayers())) {
            PlayerAdvancements adv = p.getAdvancements();
            for (AdvancementHolder holder : server.getAdvancements().getAllAdvancements()) {
                AdvancementProgress progress = adv.getOrStartProgress(holder);
                if (progress.isDone()) continue;
                for (String name : progress.getRemainingCriteria()) {
                    Criterion c = holder.value().criteria().get(name);
                    boolean met = switch (c.trigger()) {
                        // Every online player meets minecraft:tick at each check, and this scan
                        // never meets any other trigger, where the game awards those from their
                        // own events.
                        case "minecraft:tick" -> true;
                        case "minecraft:inventory_changed" -> hasItems(p.getInventory(), c.conditions());
                        default -> false;
                    };
                    if (met) adv.award(holder, name);
                }
            }
        }
    }

    /** Each item predicate of the conditions matches some stack in the inventory. */
    private static boolean hasItems(Inventory inv, JsonObject conditions) {
        if (!conditions.has("items")) return true;
        for (JsonElement pred : conditions.getAsJsonArray("items")) {
            // Only the items field of each predicate is read, so count, component and other
            // predicate fields, which the game's trigger tests, are ignored, and a predicate with
            // no items field passes.
            JsonElement items = pred.getAsJsonObject().get("items");
            List<String> ids = new ArrayList<>();
            if (items == null) continue;
            if (items.isJsonArray()) items.getAsJsonArray().forEach(i -> ids.add(Identifier.parse(i.getAsString()).toString()));
            else ids.add(Identifier.parse(items.getAsString()).toString());
            boolean found = false;
            for (int slot = 0; slot < inv.getContainerSize() && !found; slot++) {
                ItemStack s = inv.getItem(slot);
                found = !s.isEmpty() && ids.contains(String.valueOf(s.getItem().hostId()));
            }
            if (!found) return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- players

    private ServerPlayer addPlayer(String name) {
        ServerLevel level = server.overworld();
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer p = new ServerPlayer(server, level, name, uuid);
        BlockPos spawn = level.getRespawnData().pos();
        p.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        p.setOnGround(true);
        server.getPlayerList().addPlayer(p);
        level.addNewPlayer(p);
        Log.print("join " + name + " at " + p.hostPos() + " in " + p.hostDimension());
        return p;
    }

    private void disconnect(ServerPlayer p) {
        if (p.connection != null) p.connection.hostDisconnect();
        server.getPlayerList().remove(p);
        Log.print("leave " + p.hostName());
    }

    private ServerPlayer player(String name) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null) throw new BadAction("no player " + name + " online");
        return p;
    }

    /** An entity by player name, by its short name (zombie#3) or by its id (#3 or 3). */
    private Entity entity(String ref) {
        ServerPlayer p = server.getPlayerList().getPlayerByName(ref);
        if (p != null) return p;
        String id = ref.startsWith("#") ? ref.substring(1) : ref;
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity e : level.hostEntities()) {
                if (e.isRemoved()) continue;
                if (e.hostName().equalsIgnoreCase(ref) || String.valueOf(e.getId()).equals(id)) return e;
            }
        }
        throw new BadAction("no entity " + ref);
    }

    // ---------------------------------------------------------------- the actions

    private void perform(String line) {
        String[] a = line.split("\\s+");
        String verb = a[0];
        try {
            if (line.startsWith("/")) {
                command(player(acting), line);
                tick();
                return;
            }
            switch (verb) {
                case "tick" -> {
                    int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                    for (int i = 0; i < n; i++) tick();
                    return;
                }
                case "key" -> tap(key(a[1]));
                case "hold" -> key(a[1]).hostPress();
                case "release" -> key(a[1]).hostRelease();
                case "jump" -> jump(player(acting));
                case "sneak" -> player(acting).setShiftKeyDown(a.length < 2 || !a[1].equals("off"));
                case "sprint" -> player(acting).setSprinting(a.length < 2 || !a[1].equals("off"));
                case "move" -> player(acting).move(new Vec3(d(a[1]), d(a[2]), d(a[3])));
                case "use" -> {
                    ServerPlayer p = player(acting);
                    if (a.length > 1) {
                        p.hostUseOnEntity(entity(a[1]), InteractionHand.MAIN_HAND);
                    } else {
                        readBook(p);
                        p.hostUseItem(InteractionHand.MAIN_HAND);
                        // A held use (eating, drinking...) goes on until its duration ends.
                        if (p.isUsingItem()) {
                            for (int t = 0; t <= 72000 && player(acting).isUsingItem(); t++) tick();
                            return;
                        }
                    }
                }
                case "useblock" -> player(acting).hostUseOnBlock(pos(a, 1), Direction.UP, InteractionHand.MAIN_HAND);
                case "attack" -> player(acting).attack(entity(a[1]));
                case "break" -> breakBlock(player(acting), pos(a, 1));
                case "hurt" -> hurt(player(acting), Float.parseFloat(a[1]), a.length > 2 ? a[2] : "generic",
                        a.length > 3 ? entity(a[3]) : null);
                case "sleep" -> sleep(player(acting));
                case "respawn" -> respawn(player(acting));
                case "click" -> click(player(acting), a);
                case "close" -> {
                    ServerPlayer p = player(acting);
                    if (p.containerMenu != p.inventoryMenu) p.closeContainer();
                    if (isClientPlayer(p)) client.hostCloseScreen();
                }
                case "inventory" -> client.hostOpenInventory();
                case "mouse" -> client.hostClick(d(a[1]), d(a[2]), a.length > 3 && a[3].equals("right") ? 1 : 0);
                case "f1" -> client.gui.hud.setHidden(!client.gui.hud.isHidden());
                case "select" -> player(acting).getInventory().setSelectedSlot(Integer.parseInt(a[1]));
                case "give" -> give(player(acting), a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
                case "spawn" -> spawn(player(acting), a);
                case "tp" -> {
                    ServerPlayer p = player(acting);
                    p.teleportTo(p.level(), d(a[1]), d(a[2]), d(a[3]), Set.of(), p.getYRot(), p.getXRot(), false);
                }
                case "face" -> {
                    ServerPlayer p = player(acting);
                    if (a.length >= 4) p.lookAt(new Vec3(d(a[1]), d(a[2]), d(a[3])));
                    else p.lookAt(entity(a[1]).getEyePosition());
                }
                case "join" -> {
                    ServerPlayer p = addPlayer(a[1]);
                    ServerGamePacketListenerImpl.hostJoin(server, p);
                }
                case "leave" -> disconnect(player(a.length > 1 ? a[1] : acting));
                case "as" -> {
                    ServerPlayer p = player(a[1]);
                    acting = p.hostName();
                    client.hostPlay(p);
                    Log.print("acting as " + acting);
                }
                case "pickup" -> {
                    // The player walks onto an item on the ground: what fits goes to its inventory.
                    if (!(entity(a[1]) instanceof net.minecraft.world.entity.item.ItemEntity item)) throw new BadAction("not an item " + a[1]);
                    // No pickup delay or owner check is applied here, though the game's item
                    // pickup has both.
                    player(acting).getInventory().add(item.getItem());
                    if (item.getItem().isEmpty()) item.discard();
                }
                case "tab" -> {
                    net.minecraft.world.item.CreativeModeTab tab = lookup(BuiltInRegistries.CREATIVE_MODE_TAB, a[1]);
                    if (tab == null) throw new BadAction("unknown tab " + a[1]);
                    Log.print("tab " + a[1] + " \"" + tab.getDisplayName().getString() + "\" icon " + tab.getIconItem()
                            + ": " + tab.getDisplayItems());
                }
                case "frame" -> {
                    client.hostSync();
                    client.hostFrame();
                }
                case "status" -> {
                    Entity e = a.length > 1 ? entity(a[1]) : player(acting);
                    if (e instanceof ServerPlayer p) status(p);
                    else status(e);
                }
                default -> Log.print("unknown action: " + line);
            }
        } catch (BadAction | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            Log.print("bad action '" + line + "': " + e.getMessage());
        }
        checkTriggers();
        tick();
    }

    /**
     * One tick: the client's (its END_CLIENT_TICK reads the keys and sends the payloads), keys
     * tapped for this tick come up, then the server's, then the client mirrors the server again.
     */
    private void tick() {
        client.hostTick();
        for (KeyMapping k : tapped) k.hostRelease();
        tapped.clear();
        server.tickServer();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            Input in = p.getLastClientInput();
            if (in.jump()) p.setLastClientInput(new Input(in.forward(), in.backward(), in.left(), in.right(), false,
                    in.shift(), in.sprint()));
        }
        for (Map.Entry<String, Integer> e : new ArrayList<>(airborne.entrySet())) {
            if (e.getValue() <= 1) land(e.getKey());
            else airborne.put(e.getKey(), e.getValue() - 1);
        }
        checkTriggers();
        client.hostSync();
    }

    private void tap(KeyMapping key) {
        key.hostPress();
        tapped.add(key);
    }

    private KeyMapping key(String name) {
        int code = switch (name) {
            case "power" -> GLFW.GLFW_KEY_G;
            case "chaos" -> GLFW.GLFW_KEY_H;
            case "chronos" -> GLFW.GLFW_KEY_J;
            default -> throw new BadAction("unknown key " + name);
        };
        KeyMapping k = KeyMapping.hostByKey(code);
        if (k == null) throw new BadAction("no key mapping for " + name);
        return k;
    }

    private boolean isClientPlayer(ServerPlayer p) {
        return p == client.hostServerPlayer();
    }

    private void command(ServerPlayer p, String line) {
        boolean op = server.getPlayerList().isOp(p.getUUID());
        CommandSourceStack source = new CommandSourceStack(server, p, op ? 4 : 0);
        server.getCommands().performPrefixedCommand(source, line);
    }

    /**
     * The jump key (one press on the client, held input for one tick) and, from the ground, the
     * jump: upward motion its jump strength, 0.42 (+0.1 per jump boost level) and the player up at its apex, 1.25
     * blocks higher, for 12 ticks; then it lands on the first block below.
     */
    private void jump(ServerPlayer p) {
        if (isClientPlayer(p)) tap(client.options.keyJump);
        Input in = p.getLastClientInput();
        p.setLastClientInput(new Input(in.forward(), in.backward(), in.left(), in.right(), true, in.shift(), in.sprint()));
        if (p.onGround() && p.isAlive() && !p.isSleeping()) {
            // The game's jump power also multiplies this attribute by the block jump factor
            // underfoot, as on honey; that factor is left out here.
            double up = p.getAttributeValue(net.minecraft.world.entity.ai.attributes.Attributes.JUMP_STRENGTH);
            MobEffectInstance boost = p.getEffect(net.minecraft.world.effect.MobEffects.JUMP_BOOST);
            if (boost != null) up += 0.1 * (boost.getAmplifier() + 1);
            if (up <= 1.0E-5) return;
            Vec3 v = p.getDeltaMovement();
            // The game also pushes a sprinting jumper 0.2 forward along its facing and then moves
            // it by physics each tick. Here there is no forward push, and the height comes from
            // the fixed lift on the next line, not from this motion.
            p.setDeltaMovement(v.x, up, v.z);
            p.setOnGround(false);
            p.setPos(p.getX(), p.getY() + JUMP_HEIGHT, p.getZ());
            airborne.put(p.hostName(), JUMP_TICKS);
        }
    }

    private void land(String name) {
        airborne.remove(name);
        ServerPlayer p = server.getPlayerList().getPlayerByName(name);
        if (p == null || p.getAbilities().flying || p.onGround()) return;
        ServerLevel level = p.level();
        int y = (int) Math.floor(p.getY() - 0.01);
        BlockPos feet = p.blockPosition();
        while (y > level.getMinY() && level.getBlockState(new BlockPos(feet.getX(), y, feet.getZ()))
                .getCollisionShape(level, new BlockPos(feet.getX(), y, feet.getZ())).isEmpty()) y--;
        p.setPos(p.getX(), y + 1, p.getZ());
        Vec3 v = p.getDeltaMovement();
        p.setDeltaMovement(v.x, 0, v.z);
        p.setOnGround(true);
    }

    private void breakBlock(ServerPlayer p, BlockPos pos) {
        ServerLevel level = p.level();
        BlockState state = level.getBlockState(pos);
        BlockEntity be = level.getBlockEntity(pos);
        if (state.isAir()) {
            Log.print("break " + p.hostName() + ": nothing at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
            return;
        }
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, p, pos, state, be)) {
            Log.print("break " + p.hostName() + " refused at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
            return;
        }
        level.removeBlock(pos, false);
        // A survival break drops what the block gives, as the game's own break does.
        if (!p.isCreative()) {
            // Unlike the game's break, drops come here whether or not the held tool is right for
            // the block, and neither tool wear nor hunger exhaustion is applied.
            Block.getDrops(state, level, pos, be, p, p.getMainHandItem()).forEach(d -> Block.popResource(level, pos, d));
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, p, pos, state, be);
    }

    /** World damage, or damage dealt by {@code by} (a mob's hit, a thorns reply...) when named. */
    private void hurt(ServerPlayer p, float amount, String type, Entity by) {
        String id = switch (type) {
            case "fire" -> "on_fire";
            case "void" -> "fell_out_of_world";
            case "kill" -> "generic_kill";
            default -> type;
        };
        ResourceKey<net.minecraft.world.damagesource.DamageType> key =
                ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.parse(id));
        if (server.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).get(key).isEmpty()) {
            throw new BadAction("unknown damage type " + type);
        }
        DamageSource source = by == null ? p.level().damageSources().source(key) : p.level().damageSources().source(key, by);
        p.hurtServer(p.level(), source, amount);
    }

    /** Lies down where it stands; when every player sleeps and none refuses, the night is skipped. */
    private void sleep(ServerPlayer p) {
        if (p.startSleepInBed(p.blockPosition()) != null) return;
        List<ServerPlayer> all = server.getPlayerList().getPlayers();
        // The game ends the night only once enough players have slept for 100 ticks, counted
        // against the players-sleeping percentage rule with spectators left out, and it also
        // resets the weather. Here the night ends at once, when every online player sleeps.
        for (ServerPlayer o : all) if (!o.isSleeping()) return;
        for (ServerPlayer o : all) if (!EntitySleepEvents.ALLOW_RESETTING_TIME.invoker().allowResettingTime(o)) return;
        server.registryAccess().get(net.minecraft.world.clock.WorldClocks.OVERWORLD).ifPresent(clock -> {
            server.clockManager().moveToTimeMarker(clock, net.minecraft.world.clock.ClockTimeMarkers.DAY);
            Log.print("time set to day");
        });
        for (ServerPlayer o : new ArrayList<>(all)) o.stopSleeping();
    }

    private void respawn(ServerPlayer p) {
        if (p.isAlive()) {
            Log.print("respawn " + p.hostName() + ": not dead");
            return;
        }
        ServerPlayer fresh = server.getPlayerList().respawn(p, false);
        if (fresh.connection != null) fresh.connection.player = fresh;
        fresh.setOnGround(true);
    }

    private void click(ServerPlayer p, String[] a) {
        int slot = Integer.parseInt(a[1]);
        String how = a.length > 2 ? a[2] : "left";
        switch (how) {
            case "left" -> p.containerMenu.clicked(slot, 0, ClickType.PICKUP, p);
            case "right" -> p.containerMenu.clicked(slot, 1, ClickType.PICKUP, p);
            case "shift" -> p.containerMenu.clicked(slot, 0, ClickType.QUICK_MOVE, p);
            case "throw" -> p.containerMenu.clicked(slot, 0, ClickType.THROW, p);
            default -> throw new BadAction("unknown click " + how);
        }
        p.containerMenu.broadcastChanges();
    }

    /** A written book in hand opens the book screen: each page, a clickable part as [text -> page n]. */
    private static void readBook(ServerPlayer p) {
        net.minecraft.world.item.component.WrittenBookContent book =
                p.getMainHandItem().get(net.minecraft.core.component.DataComponents.WRITTEN_BOOK_CONTENT);
        if (book == null) return;
        Log.print("book " + p.hostName() + " opened \"" + book.title().raw() + "\" by " + book.author());
        for (int i = 0; i < book.pages().size(); i++) {
            StringBuilder out = new StringBuilder();
            readText(book.pages().get(i).raw(), out);
            Log.print("  page " + (i + 1) + ": " + out.toString().replace("\n", " | "));
        }
    }

    private static void readText(Component c, StringBuilder out) {
        String all = c.getString();
        String own = all.substring(0, all.length() - c.getSiblings().stream().mapToInt(s -> s.getString().length()).sum());
        if (c.getStyle().getClickEvent() instanceof net.minecraft.network.chat.ClickEvent.ChangePage cp) {
            out.append('[').append(c.getString()).append(" -> page ").append(cp.page()).append(']');
            return;
        }
        out.append(own);
        for (Component s : c.getSiblings()) readText(s, out);
    }

    private void give(ServerPlayer p, String id, int count) {
        Item item = lookup(BuiltInRegistries.ITEM, id);
        if (item == null) throw new BadAction("unknown item " + id);
        ItemStack stack = new ItemStack(item, count);
        if (!p.getInventory().add(stack) && !stack.isEmpty()) p.drop(stack, false);
    }

    private void spawn(ServerPlayer p, String[] a) {
        EntityType<?> type = lookup(BuiltInRegistries.ENTITY_TYPE, a[1]);
        if (type == null) throw new BadAction("unknown entity type " + a[1]);
        Entity e = type.create(p.level(), EntitySpawnReason.COMMAND);
        if (e == null) throw new BadAction("cannot spawn " + a[1]);
        if (a.length >= 5) {
            e.snapTo(d(a[2]), d(a[3]), d(a[4]), 0.0F, 0.0F);
        } else {
            Vec3 look = p.getLookAngle();
            Vec3 at = p.position().add(look.x * 3, 0, look.z * 3);
            e.snapTo(at.x, p.getY(), at.z, 0.0F, 0.0F);
        }
        // A mob spawned here skips finalizeSpawn, which the game's summon command runs for a mob
        // given no NBT. So no spawn-time setup, such as random equipment, takes place.
        p.level().addFreshEntity(e);
    }

    /** "id" (minecraft then powercraft namespace) or "namespace:id". */
    private static <T> T lookup(net.minecraft.core.Registry<T> registry, String id) {
        if (id.contains(":")) return registry.getValue(Identifier.parse(id));
        T v = registry.getValue(Identifier.withDefaultNamespace(id));
        return v != null ? v : registry.getValue(Identifier.fromNamespaceAndPath("powercraft", id));
    }

    private void status(ServerPlayer p) {
        String name = p.hostName();
        Log.print("status " + name + ": health " + fmt(p.getHealth()) + "/" + fmt(p.getMaxHealth())
                + (p.getAbsorptionAmount() > 0 ? " (+" + fmt(p.getAbsorptionAmount()) + " absorption)" : "")
                + ", food " + p.getFoodData().getFoodLevel()
                + ", " + (p.isAlive() ? "alive" : "dead")
                + ", gamemode " + p.hostGameMode().getName());
        Log.print("status " + name + ": at " + p.hostPos() + " in " + p.hostDimension()
                + ", rot " + fmt(p.getYRot()) + " " + fmt(p.getXRot())
                + ", motion " + String.format(Locale.ROOT, "%.2f %.2f %.2f", p.getDeltaMovement().x,
                        p.getDeltaMovement().y, p.getDeltaMovement().z)
                + (p.onGround() ? ", on ground" : ", in the air") + ", size " + fmt(p.getBbWidth()) + "x" + fmt(p.getBbHeight())
                + (p.isSprinting() ? ", sprinting" : "") + (p.onClimbable() ? ", climbing" : ""));
        List<String> effects = new ArrayList<>();
        for (MobEffectInstance e : p.getActiveEffects()) effects.add(e.toString());
        Log.print("status " + name + ": effects " + (effects.isEmpty() ? "none" : String.join(", ", effects)));
        List<String> modifiers = new ArrayList<>();
        p.hostAttributes().forEach((attribute, instance) -> instance.getModifiers().forEach(m -> modifiers.add(
                attribute.getRegisteredName() + String.format(Locale.ROOT, " %+.2f ", m.amount()) + m.id())));
        Log.print("status " + name + ": modifiers " + (modifiers.isEmpty() ? "none" : String.join(", ", modifiers)));
        Log.print("status " + name + ": abilities " + p.getAbilities());
        Inventory inv = p.getInventory();
        Log.print("status " + name + ": main hand (slot " + inv.getSelectedSlot() + ") " + p.getMainHandItem()
                + ", off hand " + p.getOffhandItem());
        List<String> items = new ArrayList<>();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            if (!inv.getItem(i).isEmpty()) items.add(i + ": " + inv.getItem(i));
        }
        Log.print("status " + name + ": inventory " + (items.isEmpty() ? "empty" : String.join(", ", items)));
        Map<String, String> attachments = new TreeMap<>();
        for (Map.Entry<AttachmentType<?>, Object> e : p.hostAttachments().entrySet()) {
            attachments.put(String.valueOf(e.getKey().identifier()), String.valueOf(e.getValue()));
        }
        Log.print("status " + name + ": attachments " + (attachments.isEmpty() ? "none" : attachments.toString()));
    }

    /** A non-player entity: health (if living), position, motion, effects, tags, attachments. */
    private static void status(Entity e) {
        String name = e.hostName();
        String health = e instanceof net.minecraft.world.entity.LivingEntity l
                ? "health " + fmt(l.getHealth()) + "/" + fmt(l.getMaxHealth()) + ", " : "";
        Log.print("status " + name + ": " + health + (e.isAlive() ? "alive" : "dead") + ", at " + e.hostPos()
                + " in " + e.hostDimension() + ", motion " + String.format(Locale.ROOT, "%.2f %.2f %.2f",
                        e.getDeltaMovement().x, e.getDeltaMovement().y, e.getDeltaMovement().z)
                + (e.isOnFire() ? ", on fire" : "") + (e.getTags().isEmpty() ? "" : ", tags " + new java.util.TreeSet<>(e.getTags()))
                + (e instanceof net.minecraft.world.entity.Mob m && m.getTarget() != null ? ", target " + m.getTarget().hostName() : ""));
        if (e instanceof net.minecraft.world.entity.LivingEntity l) {
            List<String> effects = new ArrayList<>();
            for (MobEffectInstance i : l.getActiveEffects()) effects.add(i.toString());
            Log.print("status " + name + ": effects " + (effects.isEmpty() ? "none" : String.join(", ", effects)));
        }
        Map<String, String> attachments = new TreeMap<>();
        for (Map.Entry<AttachmentType<?>, Object> a : e.hostAttachments().entrySet()) {
            attachments.put(String.valueOf(a.getKey().identifier()), String.valueOf(a.getValue()));
        }
        if (!attachments.isEmpty()) Log.print("status " + name + ": attachments " + attachments);
    }

    /** A line the start cannot carry out (unknown verb argument, entity, item...): printed, the run goes on. */
    private static final class BadAction extends RuntimeException {
        BadAction(String message) {
            super(message);
        }
    }

    private static BlockPos pos(String[] a, int from) {
        return new BlockPos((int) Math.floor(d(a[from])), (int) Math.floor(d(a[from + 1])), (int) Math.floor(d(a[from + 2])));
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private static String fmt(float v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }
}
