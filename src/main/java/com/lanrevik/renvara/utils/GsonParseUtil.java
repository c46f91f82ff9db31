/*
 * Parses reply text with one shared Gson instance and logs failures instead of throwing them, so
 * callers only have to check for null or an empty list. parseToJson goes the other way.
 */
package com.lanrevik.renvara.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson for the replies: empty or broken text gives null (an object) or an empty list.
 */
public class GsonParseUtil {
    private static final Gson gson = new Gson();

    /**
     * Text that is not a JSON array fails in getAsJsonArray and gives an empty list. When an
     * element fails part way through, the list keeps the elements parsed before it, so the result
     * can be partial.
     */
    public static <T> List<T> parseArray(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(gson.fromJson(element, cls));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns null both for empty text and for text Gson cannot map onto cls.
     */
    public static <T> T parseObject(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String parseToJson(Object object) {
        return gson.toJson(object);
    }
}
