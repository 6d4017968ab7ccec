package me.renlario.powercraft.item;

import me.renlario.powercraft.power.PowerManager;
import me.renlario.powercraft.power.Powers;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;

/**
 * Pilule de la Puissance du Gel : la consommer donne de manière permanente
 * le pouvoir {@link Powers#GEL}, qui ne s'obtient qu'en craft. Elle se mange
 * comme la {@link PuissanceDuDragonItem} ; seul le pouvoir donné change.
 */
public class PuissanceDuGelItem extends PuissanceDuDragonItem {

    public PuissanceDuGelItem(Item.Properties props) {
        super(props);
    }

    @Override
    protected void grant(ServerPlayer sp) {
        // Force le pouvoir Gel : la pilule remplace la puissance actuelle.
        PowerManager.setPower(sp, Powers.GEL);
        sp.sendSystemMessage(Component.literal("Tu obtiens définitivement le pouvoir du Gel !")
            .withStyle(ChatFormatting.DARK_PURPLE));
    }
}
