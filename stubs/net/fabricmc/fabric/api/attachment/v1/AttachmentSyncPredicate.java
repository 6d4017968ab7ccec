// Stand-in for Fabric API's net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate: a plain stand-in for which players get a synced attachment, not Fabric's code.
package net.fabricmc.fabric.api.attachment.v1;

import net.minecraft.server.level.ServerPlayer;

@FunctionalInterface
public interface AttachmentSyncPredicate {
    /** Does {@code player}'s client get the attachment of {@code target}? */
    boolean test(AttachmentTarget target, ServerPlayer player);

    static AttachmentSyncPredicate all() {
        return (target, player) -> true;
    }

    static AttachmentSyncPredicate targetOnly() {
        return (target, player) -> target == player;
    }
}
