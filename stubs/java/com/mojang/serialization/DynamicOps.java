// Stand-in for the host (not the real game): a data format codecs write to and read from.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createString(String value);

    T createList(Stream<T> values);

    T createMap(Map<String, T> values);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Stream<T>> getStream(T input);

    /**
     * Gives a string-keyed Map here; the library gives a stream of key and value pairs.
     */
    DataResult<Map<String, T>> getMapValues(T input);

    <U> U convertTo(DynamicOps<U> outOps, T input);
}
