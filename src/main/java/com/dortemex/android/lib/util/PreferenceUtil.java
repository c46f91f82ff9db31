/*
 * Key-value storage on MMKV in multi-process mode, offered in two ways. One is a lazily created
 * singleton bound to the default store named by pf_key. The other is a set of static helpers that
 * open either the default store or a store by id on every call. On construction, the
 * SharedPreferences file named pf_key is imported into MMKV and then cleared, so its data lives
 * only in MMKV afterwards. Instance writes go through one shared editor, and lists are stored as
 * fastjson strings.
 */
package com.dortemex.android.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sp兼容处理类迁移先使用mmkv读取一次保存数据到本地，避免升级后数据丢失
 * <p>
 * 兼容多进程
 */


public class PreferenceUtil {

    /**
     * Default store with id pf_key; it stays null if init throws before assigning it.
     */
    private MMKV shareditorPreferences;
    /**
     * Names both the MMKV default store and the SharedPreferences file that is migrated. Because
     * it is public and mutable, changing it redirects the default-store helpers and any later
     * init.
     */
    public static String pf_key = "TUHU_MERCHANT";

    // SharedPreference修改定义
    private SharedPreferences.Editor editor;

    private static PreferenceUtil preferenceUtil;

    private PreferenceUtil(Context context) {
        // On a new object both fields are null, so init always runs. A RuntimeException from it is
        // swallowed, leaving each field as far as init got.
        if (null == shareditorPreferences || null == editor) {
            try {
                init(context);
            } catch (RuntimeException e) {
                //崩溃保护
            }
        }
    }

    private void init(Context context) {
        shareditorPreferences = getMMKV(context);
        // 兼容sp数据只读取一次
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(pf_key, Context.MODE_PRIVATE);
        // The import has to come before the clear on the next line; once the file is cleared, a
        // later construction, such as one in another process, imports nothing.
        shareditorPreferences.importFromSharedPreferences(sp);
        // commit() clears the file synchronously before the editor is taken.
        sp.edit().clear().commit();
        // MMKV's editor writes each put at once, so the save methods never call apply or commit.
        editor = shareditorPreferences.edit();
    }


    public static PreferenceUtil getInstance(Context context) {
        if (preferenceUtil == null) {
            // Only the application context is passed on.
            preferenceUtil = new PreferenceUtil(context.getApplicationContext());
        }

        return preferenceUtil;
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
    }

    public String getString(String key, String defValue) {
        String result = shareditorPreferences.getString(key, defValue);
        return result;
    }

    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        boolean result = shareditorPreferences.getBoolean(key, defValue);
        return result;
    }

    public void saveInt(String key, int value) {
        editor.putInt(key, value);
    }

    public int getInt(String key, int defValue) {
        int result = shareditorPreferences.getInt(key, defValue);
        return result;
    }

    public void saveLong(String key, long value) {
        editor.putLong(key, value);
    }

    public long getLong(String key, long defValue) {
        long result = shareditorPreferences.getLong(key, defValue);
        return result;
    }


    //判断是否首次进入，并标记为已进入
    public boolean isFirstIn(String key) {
        // Reads through the singleton field. The default of true makes a key that was never
        // written count as a first entry, and the key is then set to false, so only the first call
        // per key returns true.
        boolean isFirstIn = preferenceUtil.getBoolean(key, true);
        editor.putBoolean(key, false);
        return isFirstIn;
    }

    public static void setSaveItem(Context context, String key, String value, String mName) {
        // The key is prefixed with "item", and getSaveItem adds the same prefix, so these values
        // are not found under the plain key by getString.
        getMMKV(context, mName).edit().putString("item" + key, value);
    }

    public static String getSaveItem(Context context, String key, String mName) {
        MMKV mmkv = getMMKV(context, mName);
        if (mmkv != null) {
            return mmkv.getString("item" + key, "");
        }
        return "";
    }

    /**
     * Overloads that take mName act on the store with that id. Those without it act on the pf_key
     * store, the same one the singleton uses, so both ways see each other's values.
     */
    public static boolean getBoolean(Context context, String key, boolean defValue, String mName) {
        return getMMKV(context, mName).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean defValue, String mName) {
        getMMKV(context, mName).edit().putBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue, String mName) {
        return getMMKV(context, mName).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int defValue, String mName) {
        getMMKV(context, mName).edit().putInt(key, defValue);
    }

    public static String getString(Context context, String key, String defValue, String mName) {
        return getMMKV(context, mName).getString(key, defValue);
    }

    public static void setString(Context context, String key, String defValue, String mName) {
        getMMKV(context, mName).edit().putString(key, defValue);
    }

    public static void clearAll(Context context, String name) {
        // Empties the store named name, not the default store.
        getMMKV(context, name).edit().clear();
    }

    public static void remove(Context context, String key, String mName) {
        try {
            getMMKV(context, mName).edit().remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getLong(Context context, String key, long defValue, String mName) {
        return getMMKV(context, mName).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long defValue, String mName) {
        getMMKV(context, mName).edit().putLong(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getMMKV(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean defValue) {
        getMMKV(context).edit().putBoolean(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return getMMKV(context).getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int defValue) {
        getMMKV(context).edit().putInt(key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getMMKV(context).getString(key, defValue);
    }

    public static void setString(Context context, String key, String defValue) {
        getMMKV(context).edit().putString(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return getMMKV(context).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long defValue) {
        getMMKV(context).edit().putLong(key, defValue);
    }

    public static void remove(Context context, String key) {
        try {
            getMMKV(context).edit().remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取指定存储下的所有值
    public static Map<String, String> getAll(Context context, String mName) {
        MMKV mmkv = getMMKV(context, mName);
        Map<String, String> all = new HashMap<>();
        // Each value is read with getString whatever type was stored; a null key array gives an
        // empty map.
        String[] keys = mmkv.allKeys();
        if (keys != null) {
            for (String k : keys) {
                all.put(k, mmkv.getString(k, null));
            }
        }
        return all;
    }

    //移除指定key值的数据
    public void removeKey(String key) {
        try {
            editor.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearData() {
        editor.clear();
    }

    public <T> void setDataList(final String key, final List<T> dataList) {
        try {
            // A null or empty list writes nothing, so any earlier value under the key stays in
            // place.
            if (null == dataList || dataList.size() <= 0) {
                return;
            }
            String strJson = JSON.toJSONString(dataList);
            // editor is null when init did not reach its last step; the write is then skipped.
            if (null != editor) {
                editor.putString(key, strJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public <T> List<T> getDataList(String key) {
        List<T> dataList = new ArrayList<>();
        // A missing key gives an empty list.
        String strJson = getString(key, null);
        if (null == strJson) {
            return dataList;
        }
        dataList = JSON.parseObject(strJson, new TypeReference<List<T>>() {
        });
        return dataList;
    }


    /**
     * MMKV throws IllegalStateException before it has been initialized; the catch initializes it
     * with this context and retries once, so callers need no setup of their own.
     */
    private static MMKV getMMKV(Context context, String mName) {

        try {
            return MMKV.mmkvWithID(mName, MMKV.MULTI_PROCESS_MODE);
        } catch (IllegalStateException e) {
            MMKV.initialize(context);
            return MMKV.mmkvWithID(mName, MMKV.MULTI_PROCESS_MODE);
        }
    }

    /**
     * Same as the overload above, but always for the pf_key store.
     */
    private static MMKV getMMKV(Context context) {

        try {
            return MMKV.mmkvWithID(pf_key, MMKV.MULTI_PROCESS_MODE);
        } catch (IllegalStateException e) {
            MMKV.initialize(context);
            return MMKV.mmkvWithID(pf_key, MMKV.MULTI_PROCESS_MODE);
        }
    }
}
