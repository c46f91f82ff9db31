/*
 * Lazily builds one shared OkHttpClient whose interceptor passes request errors to
 * AppUtil.reportRequestError.
 */
package com.lanrevik.renvara.hybrid.ew;

import com.valralio.base.network.api.BizMonitorInterceptor;
import com.lanrevik.renvara.utils.AppUtil;

import okhttp3.OkHttpClient;

/**
 * Okhttp
 */
public class OkHttpWrapper {

    private static volatile OkHttpClient mClient;

    private OkHttpWrapper() {
    }

    /**
     * The volatile field lets later callers skip the lock, and the second null check stops two
     * racing threads from each building a client.
     */
    public static OkHttpClient getInstance() {
        if (mClient == null) {
            synchronized (OkHttpWrapper.class) {
                if (mClient == null) {
                    mClient = new OkHttpClient.Builder()
                            .addInterceptor(new BizMonitorInterceptor((s, s1, s2, s3) -> AppUtil.reportRequestError(s, s1, s2, s3)))
                            .build();
                }
            }
        }
        return mClient;
    }
}
