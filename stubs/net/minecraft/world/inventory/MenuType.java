// Stand-in for Minecraft's net.minecraft.world.inventory.MenuType: plain named menu kinds, not the game's code.
package net.minecraft.world.inventory;

/**
 * Only an id string is kept in this stub, while the game's menu types are registered and build
 * their own menus.
 */
public final class MenuType<T extends AbstractContainerMenu> {
    public static final MenuType<ChestMenu> GENERIC_9x1 = new MenuType<>("minecraft:generic_9x1");
    public static final MenuType<ChestMenu> GENERIC_9x2 = new MenuType<>("minecraft:generic_9x2");
    public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>("minecraft:generic_9x3");
    public static final MenuType<ChestMenu> GENERIC_9x4 = new MenuType<>("minecraft:generic_9x4");
    public static final MenuType<ChestMenu> GENERIC_9x5 = new MenuType<>("minecraft:generic_9x5");
    public static final MenuType<ChestMenu> GENERIC_9x6 = new MenuType<>("minecraft:generic_9x6");

    private final String id;

    private MenuType(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
