/*
 * Sets up the mod when the game loads. It reads the configuration first, then registers the
 * powers, the items, the crafted items and the creative tab. Next it calls each power and item
 * manager's init in a fixed sequence, and registers the commands last. It ends by logging how many
 * powers were registered.
 */
package me.renlario.powercraft;

import me.renlario.powercraft.command.MenuCommands;
import me.renlario.powercraft.command.PowercraftCommands;
import me.renlario.powercraft.config.PowercraftConfig;
import me.renlario.powercraft.item.CraftItems;
import me.renlario.powercraft.item.EclaireurInteraction;
import me.renlario.powercraft.item.ItemGranting;
import me.renlario.powercraft.item.LoreBookManager;
import me.renlario.powercraft.item.ModItems;
import me.renlario.powercraft.item.PowercraftItemGroup;
import me.renlario.powercraft.power.AbsorptionPower;
import me.renlario.powercraft.power.ArachnideManager;
import me.renlario.powercraft.power.CauchemarManager;
import me.renlario.powercraft.power.ChangeformeManager;
import me.renlario.powercraft.power.ChronosEffectManager;
import me.renlario.powercraft.power.CorrosionEffectManager;
import me.renlario.powercraft.power.EnderDragonDrops;
import me.renlario.powercraft.power.FossoyeurNeutralManager;
import me.renlario.powercraft.power.FractureManager;
import me.renlario.powercraft.power.GelManager;
import me.renlario.powercraft.power.GradeTitleManager;
import me.renlario.powercraft.power.GrenadeManager;
import me.renlario.powercraft.power.HerboristeManager;
import me.renlario.powercraft.power.JokerManager;
import me.renlario.powercraft.power.LapinManager;
import me.renlario.powercraft.power.PassiveHooks;
import me.renlario.powercraft.power.PegaseManager;
import me.renlario.powercraft.power.PhenixManager;
import me.renlario.powercraft.power.PowerAchievements;
import me.renlario.powercraft.power.PowerKeyHandler;
import me.renlario.powercraft.power.PowerManager;
import me.renlario.powercraft.power.Powers;
import me.renlario.powercraft.power.PvpRules;
import me.renlario.powercraft.power.RoiEndManager;
import me.renlario.powercraft.power.RoiPiglinManager;
import me.renlario.powercraft.power.SmokeEffectManager;
import me.renlario.powercraft.power.StarManager;
import me.renlario.powercraft.power.SummonManager;
import me.renlario.powercraft.power.SuperVitesseManager;
import me.renlario.powercraft.power.TeleportLock;
import me.renlario.powercraft.power.TritonPullManager;
import me.renlario.powercraft.power.VentriloqueManager;
import me.renlario.powercraft.power.VoyageurPower;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Its only work is the one-time startup sequence in onInitialize; it keeps no state apart from its
 * two constants.
 */
public class Powercraft implements ModInitializer {

	/**
	 * This identifier also names the logger below, so log lines from the mod appear under the same
	 * name.
	 */
	public static final String MOD_ID = "powercraft";

	/**
	 * One shared static logger; the only use here is the load summary at the end of onInitialize.
	 */
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Fabric calls this once at startup through the ModInitializer contract. Each step is a static
	 * call, so there is nothing to clean up between them.
	 */
	@Override
	public void onInitialize() {
		// Lecture de la configuration
		PowercraftConfig.load();
		// Enregistrement des puissances
		Powers.bootstrap();
		// Enregistrement des items
		ModItems.bootstrap();
		CraftItems.bootstrap();
		// Onglet creatif
		PowercraftItemGroup.bootstrap();
		// The manager init calls run after the powers, items and creative tab bootstraps; each
		// takes no arguments and returns nothing.
		PowerManager.init();
		LoreBookManager.init();
		GrenadeManager.init();
		ItemGranting.init();
		EclaireurInteraction.init();
		SummonManager.init();
		PassiveHooks.init();
		PowerKeyHandler.init();
		PvpRules.init();
		SmokeEffectManager.init();
		CorrosionEffectManager.init();
		ChronosEffectManager.init();
		PegaseManager.init();
		VentriloqueManager.init();
		PhenixManager.init();
		RoiPiglinManager.init();
		FossoyeurNeutralManager.init();
		EnderDragonDrops.init();
		GradeTitleManager.init();
		LapinManager.init();
		SuperVitesseManager.init();
		TritonPullManager.init();
		VoyageurPower.init();
		JokerManager.init();
		ArachnideManager.init();
		FractureManager.init();
		TeleportLock.init();
		ChangeformeManager.init();
		GelManager.init();
		StarManager.init();
		AbsorptionPower.init();
		CauchemarManager.init();
		PowerAchievements.init();
		RoiEndManager.init();
		HerboristeManager.init();
		// Commandes
		PowercraftCommands.register();
		// The two command classes are registered after every manager has been initialised.
		MenuCommands.register();
		// SLF4J puts the size of Powers.all() into the {} slot. The size is read only after every
		// bootstrap and init, so it counts all the powers registered during startup.
		LOGGER.info("PowerCraft charge : {} puissances enregistrees", Powers.all().size());
	}
}
