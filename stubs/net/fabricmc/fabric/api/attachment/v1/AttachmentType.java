// Stand-in for Fabric API's net.fabricmc.fabric.api.attachment.v1.AttachmentType: a plain key with its id and flags, not Fabric's code.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class AttachmentType<A> {
    private final Identifier identifier;
    private final Codec<A> persistenceCodec;
    private final boolean copyOnDeath;
    private final StreamCodec<? super ByteBuf, A> syncCodec;
    private final AttachmentSyncPredicate syncPredicate;

    AttachmentType(Identifier identifier, Codec<A> persistenceCodec, boolean copyOnDeath,
            StreamCodec<? super ByteBuf, A> syncCodec, AttachmentSyncPredicate syncPredicate) {
        this.identifier = identifier;
        this.persistenceCodec = persistenceCodec;
        this.copyOnDeath = copyOnDeath;
        this.syncCodec = syncCodec;
        this.syncPredicate = syncPredicate;
    }

    public Identifier identifier() {
        return identifier;
    }

    public Codec<A> persistenceCodec() {
        return persistenceCodec;
    }

    public boolean isPersistent() {
        return persistenceCodec != null;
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
