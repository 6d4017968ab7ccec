// Stand-in for Minecraft's net.minecraft.world.entity.ai.Brain: a plain map of registered memories, not the game's code.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.MemoryStatus;

public class Brain<E> {
    /** Registered memories; a registered memory without a value maps to null. */
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    public Brain(MemoryModuleType<?>... registered) {
        for (MemoryModuleType<?> type : registered) memories.put(type, null);
    }

    /** REGISTERED is the only status asked for: is the memory registered in this brain? */
    public boolean checkMemory(MemoryModuleType<?> type, MemoryStatus status) {
        return memories.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        if (!memories.containsKey(type)) throw new IllegalStateException("Unregistered memory fetched: " + type);
        return Optional.ofNullable((U) memories.get(type));
    }

    public <U> void eraseMemory(MemoryModuleType<U> type) {
        if (memories.containsKey(type)) memories.put(type, null);
    }
}
