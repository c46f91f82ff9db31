/*
 * Callback that receives a single result value of type T.
 */
package com.dortemex.android.lib.util.listener;

/**
 * 结果回调
 */
public interface IResultListener<T> {
    void result(T t);
}
