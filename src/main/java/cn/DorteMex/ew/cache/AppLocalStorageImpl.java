/*
 * Stores string values through EwSharePrefUtil and keeps, under LOCAL_KEYS, a list of the keys
 * written through setAppData, newest first, which the count, key listing and bulk removal read.
 * Every write or removal touches both the value and that list, which is read, changed and saved
 * back on each call.
 */
package cn.DorteMex.ew.cache;

import cn.DorteMex.ew.manage.EwSharePrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 基于SharedPreferences的实现
 */

public class AppLocalStorageImpl implements AppLocalStorage {
    private static String LOCAL_KEYS = "LOCAL_KEYS";

    private static AppLocalStorageImpl mInstance;

    private AppLocalStorageImpl() {
    }

    /**
     * Returns the single shared instance, creating it under the class lock on first use.
     */
    public static AppLocalStorageImpl getInstance() {
        if (mInstance != null) return mInstance;
        synchronized (AppLocalStorageImpl.class) {
            if (mInstance == null) mInstance = new AppLocalStorageImpl();
        }
        return mInstance;
    }

    @Override
    public void setAppData(String key, String data) {
        EwSharePrefUtil.putString(key, data);
        saveKey(key);
    }

    /**
     * Keeps the list free of duplicates with the latest key first: saved [b, a] plus saveKey of a
     * gives [a, b]. Breaking right after the removal ends the for-each loop before it can throw
     * ConcurrentModificationException; a null key throws NullPointerException.
     */
    public void saveKey(String key) {
        ArrayList<String> keys = EwSharePrefUtil.getListString(LOCAL_KEYS);
        for (String s : keys) {
            if (key.equals(s)) {
                keys.remove(s);
                break;
            }
        }

        keys.add(0, key);
        EwSharePrefUtil.putListString(LOCAL_KEYS, keys);
    }

    /**
     * Removes the first match only, which is enough because saveKey never stores a key twice; an
     * unknown key leaves the list as it was, but it is still written back.
     */
    public void removeKey(String key) {
        ArrayList<String> keys = EwSharePrefUtil.getListString(LOCAL_KEYS);
        for (String s : keys) {
            if (key.equals(s)) {
                keys.remove(s);
                break;
            }
        }
        EwSharePrefUtil.putListString(LOCAL_KEYS, keys);
    }

    @Override
    public String getAppData(String key) {
        return EwSharePrefUtil.getString(key);
    }

    @Override
    public void removeAppData(String key) {
        EwSharePrefUtil.remove(key);
        removeKey(key);
    }

    @Override
    public int getDataCount() {
        return EwSharePrefUtil.getListString(LOCAL_KEYS).size();
    }

    @Override
    public List<String> getDataKeys() {
        return EwSharePrefUtil.getListString(LOCAL_KEYS);
    }

    /**
     * Each removeAppData call also rewrites the saved key list; the final put stores the cleared
     * list so it ends empty.
     */
    @Override
    public void removeAllData() {
        ArrayList<String> keys = EwSharePrefUtil.getListString(LOCAL_KEYS);
        for (String key :
                keys) {
            removeAppData(key);
        }
        keys.clear();
        EwSharePrefUtil.putListString(LOCAL_KEYS, keys);
    }
}
