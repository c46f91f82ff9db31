/*
 * Removes in place every entry whose key or value is null; a null map is ignored.
 */
package com.dortemex.android.lib.util;

import java.util.Iterator;
import java.util.Map;

/**
 * 移除 Map 中的 null 键或值
 */
public class MapRemoveNullUtil {

    public static <K, V> void removeNullEntry(Map<K, V> map) {
        if (map == null) {
            return;
        }
        Iterator<Map.Entry<K, V>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<K, V> entry = iterator.next();
            if (entry.getKey() == null || entry.getValue() == null) {
                // Removing through the iterator keeps the loop valid while the map changes. The
                // map must support removal.
                iterator.remove();
            }
        }
    }
}
