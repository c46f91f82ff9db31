/*
 * Two-argument callback that delivers a pair of values, of types T and R, together.
 */
package com.lanrevik.renvara.utils;

public interface Callback2<T, R> {
    void callback(T t, R r);
}
