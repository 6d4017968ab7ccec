// Stand-in for Minecraft's net.minecraft.world.entity.player.Player: plain inventory, food, abilities, cooldowns and menus of a player.
package net.minecraft.world.entity.player;

import host.Log;
import java.util.OptionalInt;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

public abstract class Player extends Avatar {
    private final String name;
    protected final Inventory inventory;
    private final PlayerEnderChestContainer enderChestInventory = new PlayerEnderChestContainer();
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private GameType gameMode = GameType.SURVIVAL;
    private int containerCounter;
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, String name, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.name = name;
        setUUID(uuid);
        this.inventory = new Inventory(this);
        this.inventoryMenu = new InventoryMenu(this.inventory, !level.isClientSide(), this);
        this.containerMenu = this.inventoryMenu;
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Unlike the game, attributes such as attack speed and luck are not added to a player
        // here.
        return createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.SNEAKING_SPEED)
                .add(Attributes.BLOCK_INTERACTION_RANGE)
                .add(Attributes.ENTITY_INTERACTION_RANGE);
    }

    // ---- identity ----

    @Override
    public String hostName() {
        return name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    @Override
    public String getScoreboardName() {
        return name;
    }

    // ---- inventory, food, abilities ----

    public Inventory getInventory() {
        return inventory;
    }

    public PlayerEnderChestContainer getEnderChestInventory() {
        return enderChestInventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** The client would be told; here the flags are already the state. */
    public void onUpdateAbilities() {
        if (!abilities.mayfly) abilities.flying = false;
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    /** Sprinting (and flying) needs food in survival; creative flight does not. */
    public boolean hasEnoughFoodToDoExhaustiveManoeuvres() {
        return getFoodData().getFoodLevel() > 6 || getAbilities().mayfly;
    }

    // ---- game mode ----

    public GameType hostGameMode() {
        return gameMode;
    }

    /** Sets the mode and the abilities that go with it. */
    protected void hostApplyGameMode(GameType mode) {
        this.gameMode = mode;
        abilities.instabuild = mode == GameType.CREATIVE;
        abilities.invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        abilities.mayfly = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        abilities.flying = mode == GameType.SPECTATOR || (abilities.flying && abilities.mayfly);
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    // ---- equipment lives in the inventory ----

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelectedItem();
            case OFFHAND -> inventory.getItem(Inventory.SLOT_OFFHAND);
            case FEET -> inventory.getItem(Inventory.SLOT_FEET);
            case LEGS -> inventory.getItem(Inventory.SLOT_FEET + 1);
            case CHEST -> inventory.getItem(Inventory.SLOT_FEET + 2);
            case HEAD -> inventory.getItem(Inventory.SLOT_HEAD);
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.setSelectedItem(stack);
            case OFFHAND -> inventory.setItem(Inventory.SLOT_OFFHAND, stack);
            case FEET -> inventory.setItem(Inventory.SLOT_FEET, stack);
            case LEGS -> inventory.setItem(Inventory.SLOT_FEET + 1, stack);
            case CHEST -> inventory.setItem(Inventory.SLOT_FEET + 2, stack);
            case HEAD -> inventory.setItem(Inventory.SLOT_HEAD, stack);
        }
    }

    // ---- items on the ground ----

    /** Drops the stack from just below the player's eyes (dropAround changes nothing here); prints the drop. */
    public ItemEntity drop(ItemStack stack, boolean dropAround) {
        if (stack.isEmpty()) return null;
        Log.print("drop " + hostName() + " " + stack);
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        if (!level().isClientSide()) level().addFreshEntity(item);
        return item;
    }

    // ---- menus ----

    /** Opens the provider's menu (closing another open one first) and prints it. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        menu.hostOpened(this, provider.getDisplayName());
        return OptionalInt.of(menu.containerId);
    }

    /** Closes the open menu (printed by the menu) and goes back to the inventory menu. */
    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    // ---- combat ----

    /** A melee hit with the attack damage attribute. */
    public void attack(Entity target) {
        swing(InteractionHand.MAIN_HAND);
        if (!(level() instanceof ServerLevel serverLevel) || !target.isAlive()) return;
        // Unlike the game, there are no critical hits, knockback, sweeping, enchantment bonus or
        // attack-strength scaling; the damage is the bare attribute value.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        if (target.hurtServer(serverLevel, serverLevel.damageSources().playerAttack(this), damage)) {
            setLastHurtMob(target);
        }
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Unlike the game, the fall, fire, drowning and freeze damage game rules are never checked
        // for a player here.
        if (abilities.invulnerable && !source.is(DamageTypes.GENERIC_KILL) && !source.is(DamageTypes.FELL_OUT_OF_WORLD)) {
            return true;
        }
        return super.isInvulnerableTo(level, source);
    }

    /** Without keepInventory, everything in the inventory falls to the ground. */
    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        // Unlike the game, curse-of-vanishing items are not destroyed before the drop, and no
        // experience drops.
        if (!Boolean.TRUE.equals(level.getGameRules().get(GameRules.KEEP_INVENTORY))) {
            inventory.dropAll();
        }
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        if (isSprinting() && !hasEnoughFoodToDoExhaustiveManoeuvres()) setSprinting(false);
        if (abilities.flying) fallDistance = 0;
        Pose wanted = isShiftKeyDown() && !abilities.flying ? Pose.CROUCHING : Pose.STANDING;
        if ((getPose() == Pose.STANDING || getPose() == Pose.CROUCHING) && getPose() != wanted) setPose(wanted);
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }

    /** Why a player cannot sleep now (the message goes to its action bar). */
    public record BedSleepingProblem(Component message) {
    }
}
