// Stand-in for Minecraft's net.minecraft.server.ServerAdvancementManager: the plain set of loaded advancements, not the game's code.
package net.minecraft.server;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();

    /** The start adds each advancement it loads from data/NAMESPACE/advancement/PATH.json. */
    public void add(AdvancementHolder holder) {
        advancements.put(holder.id(), holder);
    }

    /** The advancement with this id, or null. */
    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return Collections.unmodifiableCollection(advancements.values());
    }
}
