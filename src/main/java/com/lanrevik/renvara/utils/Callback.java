/*
 * Generic single-argument callback that hands a result of type T back to a caller.
 */
package com.lanrevik.renvara.utils;

public interface Callback<T> {
    void callback(T t);
}
