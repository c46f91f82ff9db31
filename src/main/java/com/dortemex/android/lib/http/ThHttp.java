/*
 * Holds one process-wide HTTP configuration and hands out request objects and Retrofit builders
 * built from it. getContext throws until init has stored the Application. Setters that touch the
 * OkHttp builder clear the cached client, so the next getOkHttpClient rebuilds it. Base URL,
 * converters, retry count and debug flags are only read later by callers such as custom, which
 * wires the current client, an RxJava2 call adapter, the base URL and the converters into a fresh
 * Retrofit builder on every call.
 */
package com.dortemex.android.lib.http;

import android.app.Application;
import android.content.Context;

import com.dortemex.android.lib.http.request.ThDeleteRequest;
import com.dortemex.android.lib.http.request.ThDownloadRequest;
import com.dortemex.android.lib.http.request.ThGetRequest;
import com.dortemex.android.lib.http.request.ThPostRequest;
import com.dortemex.android.lib.http.request.ThPutRequest;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * 网络请求入口：全局配置（baseUrl、超时、拦截器、连接池、重试）与各类请求的创建。
 * <pre>
 *   ThHttp.init(app);
 *   ThHttp.getInstance().setBaseUrl(url).addInterceptor(i);
 *   ThHttp.post("/path").upJson(json).execute(callBack);
 * </pre>
 */
public final class ThHttp {

    /**
     * Default for the connect, read and write timeouts set in the constructor: 60000 ms, that is
     * 60 s. The setters override each timeout separately.
     */
    private static final int DEFAULT_MILLISECONDS = 60000;

    private static Application sContext;
    /**
     * volatile so the double-checked creation in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ThHttp singleton;

    private final OkHttpClient.Builder okHttpClientBuilder;
    private final List<Converter.Factory> converterFactories = new ArrayList<>();
    private final List<Interceptor> interceptors = new ArrayList<>();
    /**
     * Client built from okHttpClientBuilder. It is null until first requested, and null again
     * after any builder change, which makes getOkHttpClient rebuild it.
     */
    private OkHttpClient okHttpClient;
    private String baseUrl;
    private int retryCount = 3;
    private String logTag = "ThHttp";
    private boolean debug;

    private ThHttp() {
        okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS);
    }

    public static ThHttp getInstance() {
        if (singleton == null) {
            synchronized (ThHttp.class) {
                // Checked again under the class lock so that two threads racing past the first
                // check still create only one instance.
                if (singleton == null) {
                    singleton = new ThHttp();
                }
            }
        }
        return singleton;
    }

    public static void init(Application app) {
        sContext = app;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new ExceptionInInitializerError("请先在全局Application中调用 ThHttp.init() 初始化！");
        }
        return sContext;
    }

    // ---------------- 全局配置 ----------------

    public ThHttp debug(String tag, boolean isPrintException) {
        this.logTag = tag;
        this.debug = isPrintException;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getLogTag() {
        return logTag;
    }

    /**
     * Does not clear the cached client, because the base URL is only applied by custom when it
     * builds a Retrofit builder.
     */
    public ThHttp setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public static String getBaseUrl() {
        return getInstance().baseUrl;
    }

    public ThHttp addConverterFactory(Converter.Factory factory) {
        if (factory != null) {
            converterFactories.add(factory);
        }
        return this;
    }

    public ThHttp setConnectTimeout(long connectTimeout) {
        okHttpClientBuilder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
        // Builder changes do not reach an already built client. changed therefore drops the cache,
        // and the next getOkHttpClient picks up the new timeout.
        return changed();
    }

    public ThHttp setReadTimeOut(long readTimeOut) {
        okHttpClientBuilder.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
        return changed();
    }

    public ThHttp setWriteTimeOut(long writeTimeout) {
        okHttpClientBuilder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS);
        return changed();
    }

    public ThHttp eventListenerFactory(EventListener.Factory factory) {
        if (factory != null) {
            okHttpClientBuilder.eventListenerFactory(factory);
        }
        return changed();
    }

    public ThHttp followSslRedirects(boolean followProtocolRedirects) {
        okHttpClientBuilder.followSslRedirects(followProtocolRedirects);
        return changed();
    }

    public ThHttp setOkconnectionPool(ConnectionPool connectionPool) {
        if (connectionPool != null) {
            okHttpClientBuilder.connectionPool(connectionPool);
        }
        return changed();
    }

    public ThHttp setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public static int getRetryCount() {
        return getInstance().retryCount;
    }

    public ThHttp addInterceptor(Interceptor interceptor) {
        if (interceptor != null) {
            // Kept in interceptors for getInterceptors as well as on the builder, which is what
            // actually applies it. A null interceptor is ignored but still clears the cached
            // client.
            interceptors.add(interceptor);
            okHttpClientBuilder.addInterceptor(interceptor);
        }
        return changed();
    }

    public List<Interceptor> getInterceptors() {
        return interceptors;
    }

    /**
     * DNS 解析时 IPv4 地址排在前面
     */
    public ThHttp seIpv4tDns() {
        // Resolves with the system DNS and reorders the result while keeping the order within each
        // family. For example, [v6a, v4a, v6b, v4b] becomes [v4a, v4b, v6a, v6b].
        okHttpClientBuilder.dns(hostname -> {
            List<InetAddress> all = Dns.SYSTEM.lookup(hostname);
            List<InetAddress> sorted = new ArrayList<>(all.size());
            for (InetAddress address : all) {
                if (address instanceof Inet4Address) {
                    sorted.add(address);
                }
            }
            for (InetAddress address : all) {
                if (!(address instanceof Inet4Address)) {
                    sorted.add(address);
                }
            }
            // An empty lookup is reported as an unknown host rather than handing OkHttp an empty
            // list.
            if (sorted.isEmpty()) {
                throw new UnknownHostException(hostname);
            }
            return sorted;
        });
        return changed();
    }

    /**
     * Synchronized on the same instance lock that getOkHttpClient uses, so clearing the cache and
     * lazily rebuilding it never interleave.
     */
    private synchronized ThHttp changed() {
        okHttpClient = null;
        return this;
    }

    // ---------------- 客户端 ----------------

    public static OkHttpClient.Builder getOkHttpClientBuilder() {
        // Returns the live builder. Changes made directly through it do not clear the cached
        // client, so they only take effect once some setter calls changed, or before the first
        // build.
        return getInstance().okHttpClientBuilder;
    }

    /**
     * 按当前配置构建的共享客户端（配置改变后重建）
     */
    public static OkHttpClient getOkHttpClient() {
        ThHttp http = getInstance();
        synchronized (http) {
            if (http.okHttpClient == null) {
                http.okHttpClient = http.okHttpClientBuilder.build();
            }
            return http.okHttpClient;
        }
    }

    /**
     * 按全局配置（baseUrl、客户端、转换器）预置好的 Retrofit 构建器，用于自定义接口
     */
    public static Retrofit.Builder custom() {
        ThHttp http = getInstance();
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(getOkHttpClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        // Without a base URL the builder is returned without one, and the caller must set it
        // before Retrofit's build, which requires it.
        if (http.baseUrl != null) {
            builder.baseUrl(http.baseUrl);
        }
        for (Converter.Factory factory : http.converterFactories) {
            builder.addConverterFactory(factory);
        }
        return builder;
    }

    // ---------------- 请求 ----------------

    public static ThGetRequest get(String url) {
        return new ThGetRequest(url);
    }

    public static ThPostRequest post(String url) {
        return new ThPostRequest(url);
    }

    public static ThPutRequest put(String url) {
        return new ThPutRequest(url);
    }

    public static ThDeleteRequest delete(String url) {
        return new ThDeleteRequest(url);
    }

    public static ThDownloadRequest downLoad(String url) {
        return new ThDownloadRequest(url);
    }
}
