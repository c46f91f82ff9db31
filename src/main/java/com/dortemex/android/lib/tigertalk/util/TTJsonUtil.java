/*
 * Thin wrappers over one shared Gson instance; parse errors are thrown to the caller rather than
 * swallowed.
 */
package com.dortemex.android.lib.tigertalk.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from objects (Gson).
 */
public class TTJsonUtil {
    private static final Gson GSON = new Gson();

    public static String serialize(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T deserialize(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * Use this overload for generic targets, such as TTApiRes of a model class.
     */
    public static <T> T deserialize(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
