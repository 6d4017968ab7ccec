/*
 * Registers one creative-inventory tab under the powercraft:main key, titled PowerCraft, with a
 * Sphère de Pouvoir icon and five CraftItems entries listed in the order they are accepted.
 * Nothing is registered until bootstrap runs.
 */
package me.renlario.powercraft.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class PowercraftItemGroup {

    public static final ResourceKey<CreativeModeTab> KEY = ResourceKey.create(
            Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath("powercraft", "main"));

    private PowercraftItemGroup() {
    }

    public static void bootstrap() {
        // Uses the top row, column 99. The icon and item list are lambdas that run when the tab is
        // shown, not during this call, so the CraftItems entries need only be registered by then.
        CreativeModeTab tab = CreativeModeTab.builder(CreativeModeTab.Row.TOP, 99)
                .title(Component.literal("PowerCraft"))
                .icon(() -> new ItemStack(CraftItems.SPHERE_DE_POUVOIR))
                .displayItems((parameters, output) -> {
                    output.accept(CraftItems.ESSENCE_DU_NETHER);
                    output.accept(CraftItems.SPHERE_DE_POUVOIR);
                    output.accept(CraftItems.PUISSANCE_DU_DRAGON);
                    output.accept(CraftItems.PUISSANCE_DU_GEL);
                    output.accept(CraftItems.ECAILLE_DE_DRAGON);
                }).build();
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, KEY, tab);
    }
}
