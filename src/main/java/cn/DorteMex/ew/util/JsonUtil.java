/*
 * Reads values out of org.json objects with fallback values instead of exceptions, and compares
 * dotted version strings. An instance wraps one JSONObject, and its typed getters return 0, false,
 * "" or null when a key is absent or unreadable. The bean path (getList with a default item, and
 * getT) builds ListItem objects by wrapping each nested JSONObject in a new JsonUtil and passing
 * it to the bean's parseFromJson. compareVersion compares version segments as text, while
 * compareByNum compares them as integers.
 */
package cn.DorteMex.ew.util;

import android.text.TextUtils;
import android.util.Log;

import cn.DorteMex.ew.bean.ListItem;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析
 */
public class JsonUtil {
    /**
     * Of the instance methods, only getString and hasKey check this field for null before using
     * it.
     */
    private JSONObject object;

    /**
     * 初始化json对象
     *
     * @param object
     */
    public JsonUtil(JSONObject object) {
        this.object = object;
    }

    /**
     * defaultItem itself becomes the first element, and newObject supplies fresh instances for the
     * rest. For example, a 3-element array yields defaultItem plus two new objects. Returns null
     * for a missing key, an empty array, or any element that is not an object.
     */
    public static <T extends ListItem> List<T> getList(JSONObject object, String key, T defaultItem) {
        if (object == null || object.equals("null")) return null;
        if (!object.has(key)) return null;
        try {
            JSONArray list = object.getJSONArray(key);
            if (list == null || list.length() == 0) return null;
            List<T> result = new ArrayList<T>();
            T item = defaultItem;
            for (int i = 0; i < list.length(); i++) {
                if (item == null) {
                    item = (T) defaultItem.newObject();
                }
                item.parseFromJson(new JsonUtil(list.getJSONObject(i)));
                result.add(item);
                // Clearing item forces a new instance for the next element, so no two list entries
                // share one object.
                item = null;
            }
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Elements are read with getString, so numbers come back as text, for example 5 becomes "5". A
     * JSONException is logged and gives null, as do a missing key and an empty array.
     */
    public static List<String> getList(JSONObject object, String key) {
        if (object == null || object.equals("null")) return null;
        if (!object.has(key)) return null;
        try {
            JSONArray list = object.getJSONArray(key);
            if (list == null || list.length() == 0) return null;
            List<String> result = new ArrayList<String>();
            for (int i = 0; i < list.length(); i++) {
                result.add(list.getString(i));
            }
            return result;
        } catch (JSONException e) {
            LogUtil.e(e.getMessage(), e);
            return null;
        }
    }

    public static List<List<String>> getLists(JSONObject object, String key) {
        if (object == null || object.equals("null")) return null;
        if (!object.has(key)) return null;
        try {
            // optJSONArray returns null when the value is not an array, and the next check turns
            // that into a null result.
            JSONArray list = object.optJSONArray(key);
            if (list == null || list.length() == 0) return null;
            List<List<String>> result = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                // Every element must itself be an array. One that is not throws, so the whole
                // result becomes null. Empty inner arrays produce empty inner lists.
                JSONArray jsonArray = list.getJSONArray(i);
                List<String> tempResult = new ArrayList<>();
                for (int j = 0; j < jsonArray.length(); j++) {
                    tempResult.add(jsonArray.getString(j));
                }
                result.add(tempResult);
            }
            return result;
        } catch (JSONException e) {
            LogUtil.e(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Copies every top-level key with its raw value. Nested JSONObject and JSONArray values are
     * put in the map unconverted.
     */
    public static Map<String, Object> getMap(JSONObject json) {
        java.util.Iterator<String> localIterator = json.keys();
        java.util.Map<String, Object> map = new HashMap<String, Object>();
        Object object = null;
        while (localIterator.hasNext()) {
            String str = localIterator.next();
            try {
                object = json.get(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            map.put(str, object);
        }
        return map;
    }

    /**
     * 通过key获取int
     *
     * @param key key
     * @return int
     */
    public int getInt(String key) {
        // A missing key and an unreadable value both give 0, so 0 cannot be told apart from
        // absence. Numeric strings such as "12" are converted.
        if (!object.has(key)) return 0;
        try {
            return object.getInt(key);
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * 通过key获取boolean
     *
     * @param key key
     * @return boolean
     */
    public boolean getBoolean(String key) {
        if (!object.has(key)) return false;
        // optBoolean returns false for values that are not boolean. It accepts the strings "true"
        // and "false" in any letter case.
        return object.optBoolean(key);
    }

    /**
     * 通过key获取long
     *
     * @param key key
     * @return long
     */
    public long getLong(String key) {
        // Uses the same 0 fallback as getInt.
        if (!object.has(key)) return 0;
        try {
            return object.getLong(key);
        } catch (JSONException e) {
            return 0;
        }
    }

    /**
     * 通过key获取string
     *
     * @param key
     * @return string
     */
    public String getString(String key) {
        if (object != null && object.has(key)) {
            String value = "";
            try {
                // getString renders a JSON null as the text "null", so both a JSON null and a
                // literal "null" string become "". Values that are not strings come back as their
                // text.
                if (object.getString(key) == null || object.getString(key).equals("null"))
                    value = "";
                else
                    value = object.getString(key);
                return value;
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * 通过key取得json串，然后将该json串转成实体类
     *
     * @param key         json的key
     * @param defaultItem bean
     * @return bean
     */
    public <T extends ListItem> List<T> getList(String key, T defaultItem) {
        // Delegates to the static getList, so defaultItem is filled and returned as the first
        // element.
        return getList(object, key, defaultItem);
    }

    /**
     * 解析String 数组
     */
    public List<String> getList(String key) {
        return getList(object, key);
    }

    /**
     * 获取封装为实体类
     *
     * @param key         json key
     * @param defaultItem 需要解析的Bean
     * @param <T>
     * @return
     */
    public <T extends ListItem> T getT(String key, T defaultItem) {
        // Unlike getList, this method fills a new instance from newObject and leaves defaultItem
        // untouched. It returns null when the key is missing or its value is not an object.
        if (!object.has(key)) return null;
        T item = (T) defaultItem.newObject();
        try {
            if (object.getJSONObject(key) == null) return null;
            item.parseFromJson(new JsonUtil(object.getJSONObject(key)));
            return item;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取JSONArray里面的JSONObject！ 并转化成 Map格式
     *
     * @param key
     * @return
     */
    public Map<String, Object> getMap(String key) {
        // The value must be URL-encoded text of a JSON array of objects. It is decoded as UTF-8
        // and the keys of all objects are merged into one map, where a later object overrides an
        // earlier one. For example, [{"a":1},{"a":2,"b":3}] gives a=2 and b=3. Any failure returns
        // null.
        if (!object.has(key)) return null;
        try {
            String item = object.getString(key);
            if (TextUtils.isEmpty(item) || item.equals("null")) return null;
            item = URLDecoder.decode(item, "UTF-8");
            JSONArray jsonArray = new JSONArray(item);
            Map<String, Object> objectMap = new HashMap<String, Object>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    String keyVal = it.next().toString();
                    objectMap.put(keyVal, jsonObject.get(keyVal));
                }
            }
            return objectMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断json里是否有该字段
     *
     * @param key key
     * @return boolean
     */
    public boolean hasKey(String key) {
        // Unlike the other instance getters, this method is safe to call when the wrapped object
        // is null.
        return object != null && object.has(key);
    }

    /**
     * 版本号比较
     *
     * @param version1
     * @param version2
     * @return 0代表相等，1代表version1大于version2，-1代表version1小于version2
     */
    public static int compareVersion(String version1, String version2) {
        // Segments are compared as strings, character by character, so "1.10" against "1.9"
        // returns -1 because "1" sorts before "9".
        if (version1.equals(version2)) {
            return 0;
        }
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        Log.d("verCompare", "version1Array==" + version1Array.length);
        Log.d("verCompare", "version2Array==" + version2Array.length);
        int index = 0;
        // 获取最小長度值
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        // 循環判斷每位的大小
        Log.d("verCompare", "verTag2=2222=" + version1Array[0]);
        // The loop stops at the first differing segment, leaving diff non-zero, or after minLen
        // equal segments with diff still 0.
        while (index < minLen
                && (diff = version1Array[index].compareTo(version2Array[index])) == 0) {
            index++;
        }
        // When all shared segments match, the version with more segments wins, so "1.2.0" against
        // "1.2" returns 1.
        if (diff == 0) {
            // 如果位數不一致，位數多的較大
            if (index < version1Array.length) {
                return 1;
            }

            if (index < version2Array.length) {
                return -1;
            }

            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }

    /**
     * Same contract as compareVersion, but segments are parsed as integers, so "1.10" against
     * "1.9" returns 1. An empty version ranks below any non-empty one.
     */
    public static int compareByNum(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }

        if (TextUtils.isEmpty(version1))
            return -1;

        if (TextUtils.isEmpty(version2))
            return 1;

        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        Log.d("verCompare", "version1Array==" + version1Array.length);
        Log.d("verCompare", "version2Array==" + version2Array.length);
        int index = 0;
        // 获取最小長度值
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        // 循環判斷每位的大小
        while (index < minLen) {
            int v1;
            try {
                v1 = Integer.parseInt(version1Array[index]);
            } catch (Exception e) {
                e.getStackTrace();
                // A segment that is not a number ends the comparison at once. version1 is checked
                // first, so if both are bad the result is -1.
                return -1;
            }

            int v2;
            try {
                v2 = Integer.parseInt(version2Array[index]);
            } catch (Exception e) {
                e.getStackTrace();
                return 1;
            }

            // Only the sign of diff matters: a non-zero value breaks the loop and is mapped to 1
            // or -1 below.
            diff = v1 - v2;

            if (diff != 0) {
                break;
            }

            index++;
        }
        // Extra segments count even when they are zero, so "1.0" against "1" returns 1.
        if (diff == 0) {
            // 如果位數不一致，位數多的較大
            if (index < version1Array.length) {
                return 1;
            }

            if (index < version2Array.length) {
                return -1;
            }

            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }
}
