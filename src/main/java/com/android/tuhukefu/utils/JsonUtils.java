/*
 * Converts between objects and JSON with one shared Gson built with serializeNulls, so null fields
 * are written as "field": null rather than dropped. Map-to-string conversion uses fastjson
 * instead, and beanToJsonRequestBody wraps Gson output as an OkHttp request body.
 */
package com.android.tuhukefu.utils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class JsonUtils {
    private static Gson mGson;
    static {
        mGson = new GsonBuilder().
                serializeNulls().
                create();
    }

    /**
     * Returns an empty string, not JSON, when Gson reports a JsonIOException.
     */
    public static <T> String serialize( T src) {
        try {
            return mGson.toJson(src);
        } catch (JsonIOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only this overload swallows parse errors and returns null; the JsonObject and Type overloads
     * let JsonSyntaxException reach the caller.
     */
    public static <T> T deserialize(String json, Class<T> load) {
        try {
            return mGson.fromJson(json, load);
        } catch (JsonSyntaxException | JsonIOException e) {
            e.printStackTrace();
            return null;
        }
    }
    public static <T> T deserialize(JsonObject jsonObj, Class<T> loader) throws JsonSyntaxException {

        return mGson.fromJson(jsonObj, loader);
    }

    public static <T> T deserialize(String json, Type typeOll) throws JsonSyntaxException {
        return mGson.fromJson(json, typeOll);
    }

    /**
     * A null or empty map gives "{}" without calling fastjson.
     */
    public static String toJsonString(Map<String, Object> map) {
        if (map != null && !map.isEmpty()) {
            return new JSONObject(map).toJSONString();
        }
        return "{}";
    }

    public static  <T> RequestBody beanToJsonRequestBody(T bean){
        // A null bean yields a null body rather than a body holding the JSON text null.
        if(bean==null){
            return null;
        }
        String json = serialize(bean);
        return  RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json);

    }
}
