// Stand-in for React Native's WritableNativeMap: keeps its entries in order and prints them.
package com.facebook.react.bridge;

import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    @Override
    public void putString(String key, String value) {
        entries.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        entries.put(key, value);
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
