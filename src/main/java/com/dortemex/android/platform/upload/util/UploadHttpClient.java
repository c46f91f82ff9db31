/*
 * Lazily created singleton that wraps one OkHttpClient built from the shared ThHttp builder, so
 * every upload request reuses its settings.
 */
package com.dortemex.android.platform.upload.util;

import com.dortemex.android.lib.http.ThHttp;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

public class UploadHttpClient {

    public OkHttpClient okHttpClient;

    private static class UploadHttpClientInner {
        private static UploadHttpClient uploadHttpClient = new UploadHttpClient();
    }

    public static UploadHttpClient instance() {
        return UploadHttpClientInner.uploadHttpClient;
    }

    /**
     * The pool keeps at most 5 idle connections and closes each one after 10 seconds without use.
     */
    private UploadHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = ThHttp
                    .getOkHttpClientBuilder()
                    .connectionPool(new ConnectionPool(5, 10, TimeUnit.SECONDS))
                    .build();
        }
    }
}
