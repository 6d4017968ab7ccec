// Stand-in for Minecraft's net.minecraft.advancements.AdvancementProgress: a plain record of which criteria of one advancement are done, not the game's code.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvancementProgress {
    private final Map<String, Boolean> criteria = new LinkedHashMap<>();

    public AdvancementProgress(Iterable<String> criteriaNames) {
        for (String name : criteriaNames) criteria.put(name, false);
    }

    /** Done when it has criteria and all of them are done. */
    public boolean isDone() {
        return !criteria.isEmpty() && !criteria.containsValue(false);
    }

    /** True if the criterion exists and was not done yet. */
    public boolean grantProgress(String name) {
        if (!Boolean.FALSE.equals(criteria.get(name))) return false;
        criteria.put(name, true);
        return true;
    }

    /** True if the criterion was done. */
    public boolean revokeProgress(String name) {
        if (!Boolean.TRUE.equals(criteria.get(name))) return false;
        criteria.put(name, false);
        return true;
    }

    /** A copy: the caller may award while walking it. */
    public Iterable<String> getRemainingCriteria() {
        return select(false);
    }

    /** A copy: the caller may revoke while walking it. */
    public Iterable<String> getCompletedCriteria() {
        return select(true);
    }

    private List<String> select(boolean done) {
        List<String> names = new ArrayList<>();
        criteria.forEach((name, value) -> {
            if (value == done) names.add(name);
        });
        return names;
    }
}
