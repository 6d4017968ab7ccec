// Stand-in for Fabric API's net.fabricmc.fabric.api.attachment.v1.AttachmentTarget: plain per-target attachment map, not Fabric's code.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.Map;

/** Implemented by Entity: it only has to hand out its own (live, mutable) map. */
public interface AttachmentTarget {
    Map<AttachmentType<?>, Object> hostAttachments();

    @SuppressWarnings("unchecked")
    default <A> A getAttached(AttachmentType<A> type) {
        return (A) hostAttachments().get(type);
    }

    @SuppressWarnings("unchecked")
    default <A> A setAttached(AttachmentType<A> type, A value) {
        if (value == null) {
            return (A) hostAttachments().remove(type);
        }
        return (A) hostAttachments().put(type, value);
    }

    default <A> A removeAttached(AttachmentType<A> type) {
        return setAttached(type, null);
    }
}
