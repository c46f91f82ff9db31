/*
 * Keeps one process-wide map from a message text to its goods card, created lazily with
 * double-checked locking. A null key reads as absent. A null key or value is skipped, since the
 * concurrent map accepts neither. Entries stay until clearCache, and the same text put twice keeps
 * only the later card.
 */
package com.android.tuhukefu.common;

import com.android.tuhukefu.bean.GoodsBean;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Goods cards already read, by the message text they came from.
 */
public class KeFuGoodsCardCache {
    private static volatile KeFuGoodsCardCache instance;

    private final Map<String, GoodsBean> cache = new ConcurrentHashMap<>();

    public static KeFuGoodsCardCache getInstance() {
        if (instance == null) {
            synchronized (KeFuGoodsCardCache.class) {
                if (instance == null) {
                    instance = new KeFuGoodsCardCache();
                }
            }
        }
        return instance;
    }

    public GoodsBean get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void put(String key, GoodsBean value) {
        if (key != null && value != null) {
            cache.put(key, value);
        }
    }

    public void clearCache() {
        cache.clear();
    }
}
