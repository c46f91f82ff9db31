/*
 * The fastjson counterpart of GsonParseUtil, with the same empty-or-null results; it shares its
 * simple name with Gson's JsonParser, which GsonParseUtil imports.
 */
package com.lanrevik.renvara.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * fastjson for the replies: empty or broken text gives null (an object) or an empty list.
 */
public class JsonParser {

    public static <T> List<T> parseArray(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<T> list = JSON.parseArray(json, cls);
            // fastjson can return null for a list, so that case is replaced with an empty list
            // too.
            return list == null ? new ArrayList<>() : list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    public static <T> T parseObject(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
