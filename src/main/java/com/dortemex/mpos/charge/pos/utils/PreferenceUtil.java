/*
 * Wraps Android SharedPreferences in two styles of access. The first is a lazily created singleton
 * bound to the file named by pf_key, whose instance methods share one cached SharedPreferences and
 * one Editor. The second is a set of static helpers that take a Context and open the named file,
 * or pf_key when no file name is given, on each call. The singleton takes its Context from
 * PayInit.getContext() on the first getInstance() call, so that context must be available before
 * then. Every write goes through Editor.commit(), and the singleton and the static helpers reach
 * the same data whenever the file name is pf_key.
 */
package com.dortemex.mpos.charge.pos.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dortemex.mpos.app.PayInit;

import java.util.Map;

public class PreferenceUtil {
    /**
     * Name of the default preference file, used by the singleton and by every static overload that
     * has no fileName argument.
     */
    public static final String pf_key = "TUHU_MERCHANT";


    /**
     * Opened once in the constructor and reused by every instance read.
     */
    private SharedPreferences shareditorPreferences;
    /**
     * Single Editor shared by every instance write; each write commits straight after its put, so
     * no pending edits carry over from one call to the next.
     */
    private SharedPreferences.Editor editor;
    /**
     * Created on the first getInstance() call and then kept for the life of the process.
     */
    private static PreferenceUtil preferenceUtil;

    private PreferenceUtil(Context context) {
        if (shareditorPreferences == null || editor == null) {
            try {
                // Opens pf_key through the application context in MODE_PRIVATE, the same file the
                // pf_key static helpers open.
                shareditorPreferences = context.getApplicationContext().getSharedPreferences(pf_key, Context.MODE_PRIVATE);
                editor = shareditorPreferences.edit();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only the first call builds the instance; later calls return that same instance.
     */
    public static PreferenceUtil getInstance() {
        if (preferenceUtil == null) {
            preferenceUtil = new PreferenceUtil(PayInit.getContext());
        }
        return preferenceUtil;
    }

    public void saveString(String key, String value) {
        editor.putString(key, value);
        // commit() writes synchronously before returning, and its boolean result is not checked.
        editor.commit();
    }

    public String getString(String key, String defValue) {
        // Returns defValue when the key is absent.
        return shareditorPreferences.getString(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return shareditorPreferences.getBoolean(key, defValue);
    }

    public void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key, int defValue) {
        return shareditorPreferences.getInt(key, defValue);
    }

    public void saveLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key, long defValue) {
        return shareditorPreferences.getLong(key, defValue);
    }

    /**
     * 保存首次登录保存用的
     *
     * @param key
     * @return
     */
    public boolean isFirstIn(String key) {
        // Reads the flag with a default of true and then stores false, so the first call for a key
        // returns true and every later call returns false, until removeKey or clearData deletes
        // the key.
        boolean isFirstIn = preferenceUtil.getBoolean(key, true);
        editor.putBoolean(key, false);
        editor.commit();
        return isFirstIn;
    }

    /**
     * 保存数据到本地
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setSaveItem(Context context, String key, String value, String fileName) {
        // Opens fileName rather than pf_key and prefixes the key with "item"; getSaveItem applies
        // the same prefix, so values written here read back only through it. Example: key "42" is
        // stored under "item42".
        SharedPreferences shareditorPreferences = context.getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shareditorPreferences.edit();
        editor.putString("item" + key, value);
        editor.commit();
    }

    /**
     * 获取本地保存的数据信息，没有则返回空字符串
     *
     * @param context
     * @param key
     * @return
     */
    public static String getSaveItem(Context context, String key, String fileName) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        if (sp != null) {
            // Same "item" prefix as setSaveItem; a missing key gives an empty string.
            return sp.getString("item" + key, "");
        }
        return "";
    }

    /**
     * The overloads that take fileName address that file; the same-named overloads without it use
     * pf_key.
     */
    public static boolean getBoolean(Context context, String key,
                                     boolean defValue, String fileName) {
        return context.getApplicationContext()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value,
                                  String fileName) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key, int defValue,
                             String fileName) {
        return context.getApplicationContext()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value,
                              String fileName) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key,
                                   String defValue, String fileName) {
        return context.getApplicationContext()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .getString(key, defValue);
    }

    public static void setString(Context context, String key, String value,
                                 String fileName) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Clear all of data for the target preferences.
     *
     * @param context 上下文对象
     * @param name    文件名称
     */
    public static void clearAll(Context context, String name) {
        // Removes every key in the named file, including those written by the singleton when name
        // equals pf_key.
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Remove single key from the target preferences.
     *
     * @param context 上下文对象
     * @param key     键
     * @param name    文件名称
     */
    public static void remove(Context context, String key, String name) {
        // Exceptions from opening or committing are printed and not rethrown, so the caller sees
        // no failure.
        try {
            SharedPreferences.Editor editor = context.getApplicationContext()
                    .getSharedPreferences(name, Context.MODE_PRIVATE).edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getLong(Context context, String key, long defValue,
                               String fileName) {
        return context.getApplicationContext()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE)
                .getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long value,
                               String fileName) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Equivalent to the fileName overload with pf_key, so it reads the same data as the
     * singleton's getBoolean.
     */
    public static boolean getBoolean(Context context, String key,
                                     boolean defValue) {
        return context.getApplicationContext()
                .getSharedPreferences(pf_key, Context.MODE_PRIVATE)
                .getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(pf_key, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return context.getApplicationContext()
                .getSharedPreferences(pf_key, Context.MODE_PRIVATE)
                .getInt(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(pf_key, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return context.getApplicationContext()
                .getSharedPreferences(pf_key, Context.MODE_PRIVATE)
                .getString(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(pf_key, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }


    public static long getLong(Context context, String key, long defValue) {
        return context.getApplicationContext()
                .getSharedPreferences(pf_key, Context.MODE_PRIVATE)
                .getLong(key, defValue);
    }


    /**
     * SharedPreferences里面设置某个键的long值
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences(pf_key, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Remove single key from the target preferences.
     *
     * @param context 上下文对象
     * @param key     键
     */
    public static void remove(Context context, String key) {
        try {
            SharedPreferences.Editor editor = context.getApplicationContext()
                    .getSharedPreferences(pf_key, Context.MODE_PRIVATE).edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retrieve all of data from the target preferences.
     *
     * @param context 上下文对象
     * @param name    文件名称
     * @return
     */
    public static Map<String, String> getAll(Context context, String name) {
        // Returns every entry of the named file as given by getAll().
        Map<String, String> data = (Map<String, String>) context
                .getApplicationContext()
                .getSharedPreferences(name, Context.MODE_PRIVATE).getAll();
        return data;
    }

    /**
     * 删除key
     */
    public void removeKey(String key) {
        try {
            // Removes the key from the pf_key file through the shared editor; exceptions are
            // printed and not rethrown.
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除全部数据
     */
    public void clearData() {
        // Deletes every key in the pf_key file, which is the file the pf_key static helpers also
        // use.
        editor.clear();
        editor.commit();
    }

}
