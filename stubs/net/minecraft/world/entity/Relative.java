// Stand-in for Minecraft's net.minecraft.world.entity.Relative: which teleport parts are relative, plain enum.
package net.minecraft.world.entity;

import java.util.Set;
import net.minecraft.world.phys.Vec3;

public enum Relative {
    X, Y, Z, Y_ROT, X_ROT, DELTA_X, DELTA_Y, DELTA_Z, ROTATE_DELTA;

    public static final Set<Relative> ALL = Set.of(values());

    /** Host: the target position, with relative parts added to the current one. */
    public static Vec3 apply(Set<Relative> relatives, Vec3 current, Vec3 target) {
        return new Vec3(
                relatives.contains(X) ? current.x + target.x : target.x,
                relatives.contains(Y) ? current.y + target.y : target.y,
                relatives.contains(Z) ? current.z + target.z : target.z);
    }
}
