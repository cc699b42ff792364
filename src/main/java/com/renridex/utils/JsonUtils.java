/*
 * Converts objects to and from JSON through one shared Gson.
 */
package com.renridex.utils;

import com.google.gson.Gson;

/**
 * Json转换工具
 */
public class JsonUtils {
    /**
     * Gson instances are thread-safe, so one serves every call.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
