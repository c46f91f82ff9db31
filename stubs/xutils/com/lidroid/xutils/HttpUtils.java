// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils, not served), called members only: sends the
// request with HttpURLConnection on a background thread and answers the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int connTimeout;
    private int soTimeout = 15 * 1000;
    private long cacheExpiry;

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
    }

    /**
     * The expiry is only stored and nothing is cached here, unlike xUtils 2, which keeps GET
     * answers in its HTTP cache for that long.
     */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        this.cacheExpiry = expiry;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    /**
     * Unlike xUtils 2, this returns no handler and never calls onStart, and for a status of 300 or
     * more it passes the response body, not the reason phrase, as the failure message.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params, final RequestCallBack<T> callBack) {
        EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    String full = url;
                    String query = params == null ? "" : params.queryString();
                    if (query.length() > 0) full += (url.contains("?") ? "&" : "?") + query;
                    HttpURLConnection c = (HttpURLConnection) new URL(full).openConnection();
                    c.setConnectTimeout(connTimeout);
                    c.setReadTimeout(soTimeout);
                    c.setRequestMethod(method.name());
                    if (params != null) {
                        for (Map.Entry<String, String> h : params.headers().entrySet()) c.setRequestProperty(h.getKey(), h.getValue());
                    }
                    String body = params == null ? "" : params.bodyString();
                    if (method != HttpRequest.HttpMethod.GET && body.length() > 0) {
                        c.setDoOutput(true);
                        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        OutputStream out = c.getOutputStream();
                        out.write(body.getBytes("UTF-8"));
                        out.close();
                    }
                    final int code = c.getResponseCode();
                    InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    if (in != null) {
                        byte[] b = new byte[4096];
                        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                        in.close();
                    }
                    final String text = buf.toString("UTF-8");
                    main.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        public void run() {
                            if (code < 300) {
                                callBack.onSuccess(new ResponseInfo<T>((T) text, code));
                            } else {
                                callBack.onFailure(new HttpException(code, text), text);
                            }
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        public void run() {
                            callBack.onFailure(new HttpException(e), e.getMessage());
                        }
                    });
                }
            }
        });
    }
}
