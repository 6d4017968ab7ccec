// Stand-in for Fabric API's net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry: builds plain attachment keys, not Fabric's code.
package net.fabricmc.fabric.api.attachment.v1;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

public final class AttachmentRegistry {
    private static final List<AttachmentType<?>> TYPES = new ArrayList<>();

    private AttachmentRegistry() {}

    public static <A> AttachmentType<A> create(Identifier id, Consumer<Builder<A>> consumer) {
        Builder<A> builder = new Builder<>();
        consumer.accept(builder);
        AttachmentType<A> type = new AttachmentType<>(id, builder.persistent, builder.copyOnDeath,
                builder.syncCodec, builder.syncPredicate);
        TYPES.add(type);
        return type;
    }

    /** Host: every attachment type created so far (the client's sync goes through them). */
    public static List<AttachmentType<?>> hostTypes() {
        return Collections.unmodifiableList(TYPES);
    }

    public static final class Builder<A> {
        private boolean persistent;
        private boolean copyOnDeath;
        private StreamCodec<? super ByteBuf, A> syncCodec;
        private AttachmentSyncPredicate syncPredicate;

        /** The codec is not used: the host saves nothing to disk. */
        public Builder<A> persistent(Codec<A> codec) {
            this.persistent = true;
            return this;
        }

        public Builder<A> copyOnDeath() {
            this.copyOnDeath = true;
            return this;
        }

        public Builder<A> syncWith(StreamCodec<? super ByteBuf, A> codec, AttachmentSyncPredicate predicate) {
            this.syncCodec = codec;
            this.syncPredicate = predicate;
            return this;
        }
    }
}
