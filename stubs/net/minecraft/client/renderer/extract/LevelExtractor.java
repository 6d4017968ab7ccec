// Stand-in for Minecraft's net.minecraft.client.renderer.extract.LevelExtractor: a plain stand-in that picks the entities of a frame and extracts them, not the game's code.
package net.minecraft.client.renderer.extract;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public class LevelExtractor {
    /** Entities farther than this from the camera are not drawn. */
    private static final double RANGE = 128.0;

    private final EntityRenderDispatcher entityRenderDispatcher;

    public LevelExtractor(EntityRenderDispatcher entityRenderDispatcher) {
        this.entityRenderDispatcher = entityRenderDispatcher;
    }

    /** Each entity of the level that is visible from the camera, as "name: state" lines. */
    public List<String> extractEntities(ClientLevel level, double camX, double camY, double camZ, float partialTick) {
        Frustum frustum = new Frustum(camX, camY, camZ, RANGE);
        List<String> drawn = new ArrayList<>();
        for (Entity entity : new ArrayList<>(level.hostEntities())) {
            if (!isEntityVisible(entity, frustum, camX, camY, camZ)) {
                continue;
            }
            EntityRenderState state = entityRenderDispatcher.extractEntity(entity, partialTick);
            drawn.add(entity.hostName() + " as " + state.hostDescribe());
        }
        return drawn;
    }

    /** Mixin target (CauchemarHideMixin, HEAD). */
    private boolean isEntityVisible(Entity entity, Frustum frustum, double camX, double camY, double camZ) {
        return !entity.isRemoved() && frustum.hostContains(entity.getX(), entity.getY(), entity.getZ());
    }
}
