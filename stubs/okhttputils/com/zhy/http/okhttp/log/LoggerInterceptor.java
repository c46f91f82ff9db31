// Stands in for okhttputils (com.zhy:okhttputils, not served here): logs each request and its answer under a tag.
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggerInterceptor implements Interceptor {
    private final String tag;

    public LoggerInterceptor(String tag) {
        this.tag = tag == null ? "OkHttpUtils" : tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, request.method() + " " + request.url());
        Response response = chain.proceed(request);
        Log.d(tag, response.code() + " " + request.url());
        return response;
    }
}
