// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher: turns an entity into its render state, plainly, not the game's code.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    /** Mixin target (ChangeformeRenderMixin, HEAD). */
    public EntityRenderState extractEntity(Entity entity, float partialTick) {
        // Fills a fixed set of fields directly, while the game hands each entity to its type's
        // renderer.
        EntityRenderState state = new EntityRenderState();
        state.entityType = EntityType.getKey(entity.getType());
        state.x = entity.xo + (entity.getX() - entity.xo) * partialTick;
        state.y = entity.yo + (entity.getY() - entity.yo) * partialTick;
        state.z = entity.zo + (entity.getZ() - entity.zo) * partialTick;
        state.yRot = entity.getYRot();
        state.bbWidth = entity.getBbWidth();
        state.bbHeight = entity.getBbHeight();
        state.isInvisible = entity.isInvisible();
        state.isDiscrete = entity.isShiftKeyDown();
        state.hostSource = entity.hostName();
        return state;
    }
}
