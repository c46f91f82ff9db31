/*
 * Configures the shared ThHttp client once at startup, using NetworkParams and the
 * IThNetworkService registered in THServiceManager. The params are stored first, so they stay
 * available even when no service is registered and the rest of init is skipped. After ThHttp and
 * TokenKeeper are initialised, the base URL and fixed timeouts are set. Pool, ping and retry
 * settings are applied only for valid values. Interceptors are then added in a fixed order, with
 * the debug log interceptor last.
 */
package com.dortemex.android.platform;

import android.app.Application;
import android.text.TextUtils;

import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.http.interceptor.ThHeadersInterceptor;
import com.dortemex.android.lib.util.CheckNull;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.network.NetworkParams;
import com.dortemex.android.platform.network.interceptor.CommonInterceptor;
import com.dortemex.android.platform.network.interceptor.LogInterceptor;
import com.dortemex.android.platform.network.interceptor.TokenInterceptor;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.network.token.TokenKeeper;
import com.dortemex.android.platform.network.token.inter.IRefreshTokenListener;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.EventListener;
import okhttp3.Interceptor;

import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 网络请求平台
 */
public class HttpPlatform {

    /**
     * Public and static, so other network code reads it after init; it is null until init receives
     * non-null params.
     */
    public static NetworkParams mParams;

    public static void init(Application application, IRefreshTokenListener refreshTokenListener,
                            EventListener.Factory eventListenerFactory, NetworkParams networkParams) {
        if (networkParams == null) {
            return;
        }
        mParams = networkParams;//存储，公共网络库使用
        IThNetworkService iThNetworkService = THServiceManager.get(IThNetworkService.class);
        if (iThNetworkService == null) {
            return;
        }
        // Falls back to the tag "ThHttp" when the service returns an empty or null tag.
        String logTag = TextUtils.isEmpty(iThNetworkService.getLogTag()) ? "ThHttp" : iThNetworkService.getLogTag();

        ThHttp.init(application);
        //初始化TokenKeeper
        TokenKeeper.getInstance().init(refreshTokenListener);


        // Connect timeout is 5000 ms; read and write timeouts are 30000 ms each.
        // followSslRedirects(false) stops OkHttp from following redirects that switch between HTTP
        // and HTTPS.
        ThHttp.getInstance()
                .debug(logTag, mParams.isDebug())
                .setBaseUrl(iThNetworkService.getBaseUrl())
                .addConverterFactory(ScalarsConverterFactory.create())
                .setConnectTimeout(5000)
                .setReadTimeOut(30 * 1000)
                .setWriteTimeOut(30 * 1000)
                .eventListenerFactory(eventListenerFactory)
                .followSslRedirects(false);

        int maxIdleConnections = mParams.getOkHttpMaxIdleConnections();
        int keepAliveDurationSeconds = mParams.getOkHttpKeepAliveDurationSeconds();
        // A pool is built only when both values are positive; otherwise the client keeps its
        // default pool. Example: 5 and 300 keep up to five idle connections, each for up to five
        // minutes.
        if (maxIdleConnections > 0 && keepAliveDurationSeconds > 0) {
            ConnectionPool connectionPool = new ConnectionPool(maxIdleConnections, keepAliveDurationSeconds, TimeUnit.SECONDS);
            ThHttp.getInstance().setOkconnectionPool(connectionPool);
        }
        int pingIntervalSeconds = mParams.getOkHttpPingIntervalSeconds();
        if (pingIntervalSeconds > 0) {
            // Set directly on the OkHttp builder; 0 or less leaves pinging off.
            ThHttp.getOkHttpClientBuilder().pingInterval(pingIntervalSeconds, TimeUnit.SECONDS);
        }
        int retryCount = mParams.getOkHttpRetryCount();
        // Zero is passed on, which turns retries off; only negative values keep the client
        // default.
        if (retryCount >= 0) {
            ThHttp.getInstance().setRetryCount(retryCount);
        }

        if (iThNetworkService.needDefaultTokenInterceptor()) {
            // These three are added before any custom interceptors, so they run earlier in the
            // chain on each outgoing request.
            ThHttp.getInstance().addInterceptor(new TokenInterceptor());
            ThHttp.getInstance().addInterceptor(new CommonInterceptor());
            ThHttp.getInstance().addInterceptor(new ThHeadersInterceptor(null));
        }

        if (CheckNull.checkNotNull(iThNetworkService.customInterceptors())) {
            List<Interceptor> list = iThNetworkService.customInterceptors();
            // Null entries in the custom list are skipped rather than passed to addInterceptor.
            for (Interceptor interceptor : list) {
                if (interceptor != null) {
                    ThHttp.getInstance().addInterceptor(interceptor);
                }
            }
        }
        if (mParams.isFirstUseIpv4()) {
            ThHttp.getInstance().seIpv4tDns();
        }
        //log 拦截器放在最后面
        if (mParams.isDebug()) {
            ThHttp.getInstance().addInterceptor(new LogInterceptor());
        }
    }
}
