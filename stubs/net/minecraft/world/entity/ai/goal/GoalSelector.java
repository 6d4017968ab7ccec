// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector: a plain list of goals by priority, not the game's code.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class GoalSelector {
    private record Entry(int priority, Goal goal) {}

    private final List<Entry> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(new Entry(priority, goal));
        goals.sort(Comparator.comparingInt(Entry::priority));
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        goals.removeIf(e -> filter.test(e.goal()));
    }

    /** Runs the first goal, by priority, that can be used. */
    public void tick() {
        for (Entry e : goals) {
            if (e.goal().canUse()) {
                e.goal().start();
                return;
            }
        }
    }
}
