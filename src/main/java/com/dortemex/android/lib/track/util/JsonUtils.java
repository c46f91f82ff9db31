/*
 * Same conversions as a shared Gson, but any exception becomes a null result, so callers cannot
 * tell a failure from a JSON null.
 */
package com.dortemex.android.lib.track.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson conversions; a failure gives null.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String serialize(Object object) {
        try {
            return GSON.toJson(object);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T deserialize(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gson also returns null for a null string; OkHttpUtils uses this overload to parse responses
     * into a callback's type.
     */
    public static <T> T deserialize(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
