// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.DefaultAttributes: plain attribute defaults per living kind, not the game's code.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

public final class DefaultAttributes {
    /**
     * Only the kinds below are filled in, so game kinds such as villagers, cows, horses and wolves
     * give null from getSupplier and false from hasSupplier.
     */
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityType.PLAYER, Player.createAttributes().build());
        mob(EntityType.ZOMBIE, 20, 0.23, 3);
        mob(EntityType.ZOMBIE_VILLAGER, 20, 0.23, 3);
        mob(EntityType.HUSK, 20, 0.23, 3);
        mob(EntityType.DROWNED, 20, 0.23, 3);
        mob(EntityType.SKELETON, 20, 0.25, 2);
        mob(EntityType.STRAY, 20, 0.25, 2);
        mob(EntityType.BOGGED, 16, 0.25, 2);
        mob(EntityType.PARCHED, 16, 0.25, 2);
        mob(EntityType.CREEPER, 20, 0.25, 2);
        mob(EntityType.SPIDER, 16, 0.3, 2);
        mob(EntityType.CAVE_SPIDER, 12, 0.3, 2);
        mob(EntityType.ENDERMAN, 40, 0.3, 7);
        mob(EntityType.BLAZE, 20, 0.23, 6);
        mob(EntityType.WITCH, 26, 0.25, 2);
        mob(EntityType.EVOKER, 24, 0.5, 2);
        mob(EntityType.ILLUSIONER, 32, 0.5, 2);
        mob(EntityType.PILLAGER, 24, 0.35, 5);
        mob(EntityType.RAVAGER, 100, 0.3, 12);
        mob(EntityType.VEX, 14, 0.7, 4);
        mob(EntityType.GUARDIAN, 30, 0.5, 6);
        mob(EntityType.ELDER_GUARDIAN, 80, 0.3, 8);
        mob(EntityType.SHULKER, 30, 0.0, 2);
        mob(EntityType.PIGLIN, 16, 0.35, 5);
        mob(EntityType.PIGLIN_BRUTE, 50, 0.35, 7);
        mob(EntityType.ZOMBIFIED_PIGLIN, 20, 0.23, 5);
        mob(EntityType.HOGLIN, 40, 0.3, 6);
        mob(EntityType.ZOGLIN, 40, 0.3, 6);
        mob(EntityType.BREEZE, 30, 0.63, 2);
        mob(EntityType.WARDEN, 500, 0.3, 30);
        mob(EntityType.PHANTOM, 20, 0.7, 2);
        mob(EntityType.GHAST, 10, 0.7, 2);
        mob(EntityType.ZOMBIE_NAUTILUS, 15, 0.3, 3);
        mob(EntityType.CAMEL_HUSK, 32, 0.09, 2);
        mob(EntityType.WITHER, 300, 0.6, 2);
        mob(EntityType.ENDER_DRAGON, 200, 0.7, 10);
        mob(EntityType.CHICKEN, 4, 0.25, 0);
        mob(EntityType.BEE, 10, 0.3, 2);
        mob(EntityType.PARROT, 6, 0.2, 0);
        mob(EntityType.HAPPY_GHAST, 20, 0.05, 0);
        mob(EntityType.AXOLOTL, 14, 1.0, 2);
        mob(EntityType.TURTLE, 30, 0.25, 0);
        mob(EntityType.FROG, 10, 1.0, 10);
        mob(EntityType.LLAMA, 22, 0.175, 0);
        mob(EntityType.TRADER_LLAMA, 22, 0.175, 0);
        mob(EntityType.GOAT, 10, 0.2, 2);
        mob(EntityType.CAMEL, 32, 0.09, 0);
        mob(EntityType.ARMADILLO, 12, 0.14, 0);
        mob(EntityType.POLAR_BEAR, 30, 0.25, 6);
        mob(EntityType.BAT, 6, 0.1, 0);
        mob(EntityType.ALLAY, 20, 0.1, 2);
        mob(EntityType.COD, 3, 0.7, 0);
        mob(EntityType.SALMON, 3, 0.7, 0);
        mob(EntityType.TROPICAL_FISH, 3, 0.7, 0);
        mob(EntityType.PUFFERFISH, 3, 0.7, 0);
        mob(EntityType.SQUID, 10, 0.7, 0);
        mob(EntityType.GLOW_SQUID, 10, 0.7, 0);
        mob(EntityType.TADPOLE, 6, 1.0, 0);
        mob(EntityType.NAUTILUS, 15, 1.0, 0);
        mob(EntityType.DOLPHIN, 10, 1.2, 3);
        mob(EntityType.SNOW_GOLEM, 4, 0.2, 0);
        mob(EntityType.IRON_GOLEM, 100, 0.25, 15);
    }

    private DefaultAttributes() {}

    /**
     * Every kind here gets follow range 16 and only these few attributes, while the game sets
     * follow range per kind (35 for zombies, 64 for endermen).
     */
    private static void mob(EntityType<?> type, double maxHealth, double speed, double attackDamage) {
        AttributeSupplier.Builder b = AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH, maxHealth)
                .add(Attributes.MOVEMENT_SPEED, speed)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.JUMP_STRENGTH)
                .add(Attributes.SCALE);
        if (attackDamage > 0) b.add(Attributes.ATTACK_DAMAGE, attackDamage);
        SUPPLIERS.put(type, b.build());
    }

    public static AttributeSupplier getSupplier(EntityType<?> type) {
        return SUPPLIERS.get(type);
    }

    public static boolean hasSupplier(EntityType<?> type) {
        return SUPPLIERS.containsKey(type);
    }
}
