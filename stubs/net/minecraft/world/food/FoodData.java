// Stand-in for Minecraft's net.minecraft.world.food.FoodData: a player's plain food level and saturation, not the game's code.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float getSaturationLevel() {
        return saturationLevel;
    }

    public void setSaturation(float saturation) {
        this.saturationLevel = saturation;
    }

    /** Enough food to sprint and the like: more than 6 points. */
    public boolean hasEnoughFood() {
        return foodLevel > 6;
    }
}
