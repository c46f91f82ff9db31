package com.lanrarel.interceptor;

/**
 *   拦截器回调
 *   onNext: 继续向下拦截  onComplete: 拦截到此结束
 */
public interface UriCallback {
    /**
     * Continue to the next interceptor; after the last one, completion follows.
     */
    void onNext();
    /**
     * Stop now; later interceptors are skipped.
     */
    void onComplete();
}
