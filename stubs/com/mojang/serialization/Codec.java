// Stand-in for DataFixerUpper's com.mojang.serialization.Codec: plain encode/decode to plain Java values (String, Number, Boolean, List, Map), not DFU's code.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    /**
     * A decode input of the wrong type throws ClassCastException here, where DFU's codecs return
     * an error DataResult instead.
     */
    Codec<Boolean> BOOL = of(value -> value, plain -> (Boolean) plain);
    Codec<Integer> INT = of(value -> value, plain -> ((Number) plain).intValue());
    Codec<Long> LONG = of(value -> value, plain -> ((Number) plain).longValue());
    Codec<Float> FLOAT = of(value -> value, plain -> ((Number) plain).floatValue());
    Codec<String> STRING = of(value -> value, plain -> (String) plain);

    /** The value as a plain Java value. */
    Object encode(A value);

    /** The value back from what {@link #encode} gave. */
    A decode(Object plain);

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            @Override
            public Object encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Object plain) {
                return decoder.apply(plain);
            }
        };
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            List<Object> out = new ArrayList<>();
            for (A element : list) {
                out.add(encode(element));
            }
            return out;
        }, plain -> {
            List<A> out = new ArrayList<>();
            for (Object element : (List<?>) plain) {
                out.add(decode(element));
            }
            return out;
        });
    }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return of(map -> {
            Map<Object, Object> out = new LinkedHashMap<>();
            map.forEach((key, value) -> out.put(keyCodec.encode(key), elementCodec.encode(value)));
            return out;
        }, plain -> {
            Map<K, V> out = new LinkedHashMap<>();
            ((Map<?, ?>) plain).forEach((key, value) -> out.put(keyCodec.decode(key), elementCodec.decode(value)));
            return out;
        });
    }
}
