/*
 * Creates empty HashMaps, optionally presized, with key and value types inferred from the caller.
 */
package com.tencent.gsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The map factory of the SDK.
 */
public final class CpuInfoReader {

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<>();
    }

    public static <K, V> Map<K, V> newMap(int capacity) {
        return new HashMap<>(capacity);
    }
}
