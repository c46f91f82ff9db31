/*
 * Keeps one process-wide map from pid to a fetched product card, created lazily with
 * double-checked locking. A null key reads as absent. A null key or value is not stored, since the
 * concurrent map rejects both. An entry lasts until clearCache, and a second put for the same pid
 * replaces the first.
 */
package com.android.tuhukefu.common;

import com.android.tuhukefu.bean.CommodityInfoBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Product cards already fetched, by the pid a message carries.
 */
public class KeFuCommodityInfoCache {
    private static volatile KeFuCommodityInfoCache instance;

    private final Map<String, CommodityInfoBean> cache = new ConcurrentHashMap<>();

    public static KeFuCommodityInfoCache getInstance() {
        if (instance == null) {
            synchronized (KeFuCommodityInfoCache.class) {
                if (instance == null) {
                    instance = new KeFuCommodityInfoCache();
                }
            }
        }
        return instance;
    }

    public CommodityInfoBean get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void put(String key, CommodityInfoBean value) {
        if (key != null && value != null) {
            cache.put(key, value);
        }
    }

    public void clearCache() {
        cache.clear();
    }
}
