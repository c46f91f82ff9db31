package com.lanrarel.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.lanrarel.interceptor.UriInterceptor;

import java.util.List;

/**
 * Router for one component. The openUri overloads differ only in uri type and request code; null
 * or 0 means no result is requested.
 */
public interface IComponentRouter {

    /**
     * 发现并启动路由
     * @param context 上下文
     * @param uri 统一uri
     * @param bundle 参数
     */
    boolean openUri(Context context, String uri, Bundle bundle);

    /**
     * 发现并启动路由
     * @param context 上下文
     * @param uri 统一uri
     * @param bundle 参数
     */
    boolean openUri(Context context, Uri uri, Bundle bundle);

    /**
     * 发现并启动路由
     * @param context 上下文
     * @param uri 统一uri
     * @param bundle 参数
     * @param requestCode 请求码
     */
    boolean openUri(Context context, String uri, Bundle bundle, Integer requestCode);

    /**
     * 发现并启动路由
     * @param context 上下文
     * @param uri 统一uri
     * @param bundle 参数
     * @param requestCode 请求码
     */
    boolean openUri(Context context, Uri uri, Bundle bundle, Integer requestCode);

    /**
     * 校验uri是否是支持的路由
     * @param uri uri
     */
    boolean verifyUri(Uri uri);


    /**
     * Removes interceptors of the given classes from the list registered under host.
     */
    void removeInterceptor(String schema, String host, List<Class<? extends UriInterceptor>> interceptors);

}
