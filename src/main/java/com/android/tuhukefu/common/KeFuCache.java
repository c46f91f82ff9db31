/*
 * Keeps agent data for the process in two concurrent maps keyed by IM user name, plus a volatile
 * current-agent field. putKeFuInfo replaces the current agent even when the name is null, but
 * stores the info in the map only under a non-null name. Lookups with a null name return null
 * before reaching the maps, which reject null keys. clearCache resets all three.
 */
package com.android.tuhukefu.common;

import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuUserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The agents of this run: their info by IM name (the last one put is the current agent) and their user info.
 */
public class KeFuCache {
    private static volatile KeFuCache instance;

    private final Map<String, KeFuInfo> keFuInfoMap = new ConcurrentHashMap<>();
    private final Map<String, KeFuUserInfo> userInfoMap = new ConcurrentHashMap<>();
    private volatile KeFuInfo keFuInfo;

    /**
     * This uses double-checked locking; the volatile field makes the new instance visible to other
     * threads once it is set.
     */
    public static KeFuCache getInstance() {
        if (instance == null) {
            synchronized (KeFuCache.class) {
                if (instance == null) {
                    instance = new KeFuCache();
                }
            }
        }
        return instance;
    }

    /** The current agent: the one put last. */
    public KeFuInfo getKeFuInfo() {
        return keFuInfo;
    }

    public void putKeFuInfo(String imUserName, KeFuInfo info) {
        // A null info is ignored, so this method never clears the current agent; only clearCache
        // does.
        if (info == null) {
            return;
        }
        keFuInfo = info;
        if (imUserName != null) {
            keFuInfoMap.put(imUserName, info);
        }
    }

    public KeFuInfo getKeFuInfoByKeFuName(String imUserName) {
        return imUserName == null ? null : keFuInfoMap.get(imUserName);
    }

    public void putUserInfo(String imUserName, KeFuUserInfo userInfo) {
        // Both must be non-null because the concurrent map takes no null keys or values. A
        // repeated name replaces the earlier entry.
        if (imUserName != null && userInfo != null) {
            userInfoMap.put(imUserName, userInfo);
        }
    }

    public KeFuUserInfo getUserInfoByKeFuName(String imUserName) {
        return imUserName == null ? null : userInfoMap.get(imUserName);
    }

    public void clearCache() {
        keFuInfo = null;
        keFuInfoMap.clear();
        userInfoMap.clear();
    }
}
