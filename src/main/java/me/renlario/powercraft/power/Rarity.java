package me.renlario.powercraft.power;

import net.minecraft.ChatFormatting;

/**
 * Rareté d'un pouvoir : nom affiché, couleur et poids de tirage par défaut.
 */
public enum Rarity {
	/**
	 * The weights sum to 100, so each default weight reads directly as a percentage, for example
	 * COMMON at 60%.
	 */
	COMMON("Commun", ChatFormatting.GRAY, 60),
	RARE("Rare", ChatFormatting.AQUA, 25),
	EPIC("Épique", ChatFormatting.LIGHT_PURPLE, 10),
	LEGENDARY("Légendaire", ChatFormatting.GOLD, 4),
	MYSTIC("Mystique", ChatFormatting.RED, 1),
	/** Un cran au-dessus de {@link #MYSTIC}, poids de tirage nul. */
	MYTHIC("Mythique", ChatFormatting.YELLOW, 0);

	private final String displayName;
	private final ChatFormatting color;
	/**
	 * A weight of zero is meant to exclude the rarity from random draws. MYTHIC relies on this.
	 */
	private final int defaultWeight;

	Rarity(String displayName, ChatFormatting color, int defaultWeight) {
		this.displayName = displayName;
		this.color = color;
		this.defaultWeight = defaultWeight;
	}

	public String getDisplayName() {
		return displayName;
	}

	public ChatFormatting getColor() {
		return color;
	}

	/** Poids de tirage par défaut. */
	public int getDefaultWeight() {
		return defaultWeight;
	}
}
