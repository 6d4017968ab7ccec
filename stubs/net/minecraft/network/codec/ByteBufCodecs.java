// Stand-in for Minecraft's net.minecraft.network.codec.ByteBufCodecs: plain codecs over a netty ByteBuf, not the game's code.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    public static final StreamCodec<ByteBuf, Boolean> BOOL =
            StreamCodec.of((buf, v) -> buf.writeBoolean(v), ByteBuf::readBoolean);

    /** 7 bits a byte, low group first, high bit = more. */
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of((buf, v) -> {
        long x = v;
        while ((x & ~0x7FL) != 0) {
            buf.writeByte((int) (x & 0x7F) | 0x80);
            x >>>= 7;
        }
        buf.writeByte((int) x);
    }, buf -> {
        long x = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buf.readByte();
            x |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return x;
            }
        }
    });

    public static final StreamCodec<ByteBuf, Integer> VAR_INT =
            VAR_LONG.map(l -> (int) (long) l, i -> (long) i & 0xFFFFFFFFL);

    /** A VAR_INT byte length, then the UTF-8 bytes. */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, s) -> {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        VAR_INT.encode(buf, bytes.length);
        buf.writeBytes(bytes);
    }, buf -> {
        int n = VAR_INT.decode(buf);
        byte[] bytes = new byte[n];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    });
}
