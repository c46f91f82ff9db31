package com.valralio.base.network.api;

/**
 * 网络请求回调
 * 注意: 网络回调在线程中触发
 *
 * @param <T> 回调数据类型
 */
public interface NetworkRawCallback<T> {

    /**
     * The key under which failure payloads carry a numeric client-side error code.
     */
    String ERROR_CODE = "error_code";

    void onCallback(T t);
}
