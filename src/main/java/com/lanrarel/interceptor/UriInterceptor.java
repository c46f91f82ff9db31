package com.lanrarel.interceptor;

import android.content.Context;

/**
 *   拦截器接口
 *   @Param uriCallback: onNext: 继续向下拦截  onComplete: 拦截到此结束
 */
public interface UriInterceptor {

    /**
     * Must call onNext or onComplete, or the route is never opened.
     */
    void intercept(Context context, UriCallback uriCallback);

}
