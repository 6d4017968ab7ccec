// Stand-in for Fabric API's net.fabricmc.fabric.api.attachment.v1.AttachmentType: a plain key with its id and flags, not Fabric's code.
package net.fabricmc.fabric.api.attachment.v1;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class AttachmentType<A> {
    private final Identifier identifier;
    private final boolean persistent;
    private final boolean copyOnDeath;
    private final StreamCodec<? super ByteBuf, A> syncCodec;
    private final AttachmentSyncPredicate syncPredicate;

    AttachmentType(Identifier identifier, boolean persistent, boolean copyOnDeath,
            StreamCodec<? super ByteBuf, A> syncCodec, AttachmentSyncPredicate syncPredicate) {
        this.identifier = identifier;
        this.persistent = persistent;
        this.copyOnDeath = copyOnDeath;
        this.syncCodec = syncCodec;
        this.syncPredicate = syncPredicate;
    }

    public Identifier identifier() {
        return identifier;
    }

    /** Kept when its player leaves and joins again (nothing is saved to disk here). */
    public boolean isPersistent() {
        return persistent;
    }

    public boolean isCopyOnDeath() {
        return copyOnDeath;
    }

    /** Null when the attachment is not synced to clients. */
    public StreamCodec<? super ByteBuf, A> syncCodec() {
        return syncCodec;
    }

    public AttachmentSyncPredicate syncPredicate() {
        return syncPredicate;
    }

    @Override
    public String toString() {
        return identifier.toString();
    }
}
