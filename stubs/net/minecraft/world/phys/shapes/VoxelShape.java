// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape: a plain block-local box or nothing, not the game's code.
package net.minecraft.world.phys.shapes;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(null);
    public static final VoxelShape BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));

    private final AABB box;

    private VoxelShape(AABB box) {
        this.box = box;
    }

    public boolean isEmpty() {
        return box == null;
    }

    /** The highest coordinate of the shape on an axis, in the block's 0..1 space. */
    public double max(Direction.Axis axis) {
        if (box == null) return Double.NEGATIVE_INFINITY;
        return axis.choose(box.maxX, box.maxY, box.maxZ);
    }
}
