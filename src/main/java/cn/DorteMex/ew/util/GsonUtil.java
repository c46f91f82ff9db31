/*
 * Wraps Gson to convert objects to JSON strings and back, to test whether a string is a JSON
 * object, and to turn a JSON array into a typed list. The first three methods share one static
 * Gson instance, while jsonToList builds its own.
 */
package cn.DorteMex.ew.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson工具类，包
 * json string转成对象
 */
public class GsonUtil {
    /**
     * Nothing in this class reassigns this field, so the null checks in the methods below always
     * pass.
     */
    private static Gson gson = new Gson();

    public static String GsonString(Object object) {
        String gsonString = null;
        if (gson != null) {
            gsonString = gson.toJson(object);
        }
        return gsonString;
    }

    /**
     * Returns null for null or empty input. Throws JsonSyntaxException when the text does not
     * match the target class.
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(gsonString, cls);
        }
        return t;
    }

    /**
     * Takes a Type instead of a Class so that generic targets, such as a List of beans described
     * with a Gson TypeToken, keep their element type.
     */
    public static <T> T deserialize(String jsonString, Type type) throws JsonSyntaxException {
        T t = null;
        if (gson != null) {
            t = gson.fromJson(jsonString, type);
        }
        return t;
    }

    /**
     * str是否json
     *
     * @param str str
     * @return true or false
     */
    public static boolean checkStrIsJson(String str) {
        // Only JSON objects count: "[1,2]" or "42" parse without error but still return false.
        if (TextUtils.isEmpty(str)) return false;
        JsonElement jsonElement;
        try {
            jsonElement = new JsonParser().parse(str);
        } catch (Exception e) {
            return false;
        }
        if (jsonElement == null) return false;
        if (!jsonElement.isJsonObject()) return false;
        return true;
    }

    /**
     * Each array element is converted to cls on its own. A JsonParseException is logged and the
     * elements added so far are returned, so this method yields a possibly partial list rather
     * than null.
     */
    public static <T> List<T> jsonToList(String json, Class<T> cls) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<T>();
        try {
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (final JsonElement elem : array) {
                list.add(gson.fromJson(elem, cls));
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return list;
    }
}
