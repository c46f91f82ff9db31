/*
 * Wraps one generic Map so it can be passed as a Serializable. Serialization fails unless the map
 * and all its keys and values are serializable.
 */
package com.lanrevik.renvara.model;

import java.io.Serializable;
import java.util.Map;

public class MapBundleModel<K, V> implements Serializable {
    private Map<K, V> paramters;

    public Map<K, V> getParamters() {
        return paramters;
    }

    public void setParamters(Map<K, V> paramters) {
        this.paramters = paramters;
    }

}
