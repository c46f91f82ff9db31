/*
 * Static shortcuts to the PostUtil singleton: both post overloads send HttpRequest.build(), the
 * JSON of the map shared by every HttpRequest, and get sends request.getReqData() as query
 * parameters.
 */
package com.dortemex.mpos.net.http2;

import okhttp3.internal.http2.Header;

/**
 * HTTP请求辅助类
 */

public final class HttpGrasp {

    public static void post(String url, HttpRequest request, HttpCallback callback) {
        PostUtil.getInstance().post(url, HttpRequest.build(), callback);
    }

    public static void post(String url, HttpRequest request, HttpCallback callback, Header headers) {
        PostUtil.getInstance().post(url, HttpRequest.build(), callback, headers);
    }

    public static void get(String url, HttpRequest request, HttpCallback callback) {
        PostUtil.getInstance().get(url, request.getReqData(), callback);
    }

}
