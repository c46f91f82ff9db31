package com.dortemex.android.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.util.android.ContextHolder;
import com.dortemex.android.lib.util.service.THServiceManager;
import com.dortemex.android.platform.dispatch.login.ILoginDispatch;
import com.dortemex.android.platform.network.NetworkParams;
import com.dortemex.android.platform.network.service.IThNetworkService;
import com.dortemex.android.platform.network.token.TokenKeeper;
import com.dortemex.android.platform.network.token.inter.IRefreshTokenListener;
import com.dortemex.android.platform.upload.hepler.TuHuUpload;
import com.dortemex.android.platform.upload.service.IUploadService;
import com.valralio.base.upload.IHostHandlerService;
import com.valralio.base.upload.THUploadServiceImpl;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StubServer;

/**
 * Starts the platform the way the app's Application does (services registered, HttpPlatform and
 * TuHuUpload initialised) against the stand-in server; the app's own service implementations are
 * not in the build yet, so the host's answers come from small proxies here.
 */
final class PlatformStart {
    static final String GATEWAY = "https://gateway.shop-main.example/";
    private static boolean started;
    /** What the platform told the app's refresh listener, as "type msg". */
    static final List<String> refreshFailures = new CopyOnWriteArrayList<>();

    private PlatformStart() {
    }

    /** A service whose methods answer from the given values by name, else the type's default. */
    @SuppressWarnings("unchecked")
    static <T> T service(Class<T> type, Object... nameValue) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            for (int i = 0; i < nameValue.length; i += 2) {
                if (nameValue[i].equals(method.getName())) return nameValue[i + 1];
            }
            Class<?> r = method.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class || r == long.class) return r == int.class ? (Object) 0 : (Object) 0L;
            if (r == String.class) return "";
            return null;
        });
    }

    static StubServer start(Application app) throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        ContextHolder.init(app);
        THServiceManager.register(ILoginDispatch.class, service(ILoginDispatch.class,
                "getIsLogin", true, "getShopId", "10001", "getShopTypeValue", 1));
        THServiceManager.register(IThNetworkService.class, service(IThNetworkService.class,
                "getBaseUrl", GATEWAY, "needDefaultTokenInterceptor", true));
        THServiceManager.register(IHostHandlerService.class, service(IHostHandlerService.class, "qplHost", GATEWAY));
        THServiceManager.register(IUploadService.class, new THUploadServiceImpl());
        TuHuUpload.init(app, "1", "official");
        if (!started) {
            started = true;
            resetThHttp();
            HttpPlatform.init(app, new IRefreshTokenListener() {
                @Override
                public void refreshTokenFailure(int errorType, String msg) {
                    refreshFailures.add(errorType + " " + msg);
                }

                @Override
                public Context getContext() {
                    return app;
                }
            }, null, new NetworkParams.Builder().setApiVersion("1").setAppVersion("6.41").setUmengChannel("official")
                    .setDeviceId("device-1").setUserAgent("QPL/ANDROID-6.41").setCurrentOperatorInfoWithVersion("official-6.41").builder());
        }
        TokenKeeper.getInstance().clearTempToken();
        refreshFailures.clear();
        return server;
    }

    /** Leaves no platform state behind for other test classes: services, token and the ThHttp set-up. */
    static void stop() throws Exception {
        THServiceManager.unregister(ILoginDispatch.class);
        THServiceManager.unregister(IThNetworkService.class);
        THServiceManager.unregister(IHostHandlerService.class);
        THServiceManager.unregister(IUploadService.class);
        TokenKeeper.getInstance().clearTempToken();
        resetThHttp();
        started = false;
    }

    /** ThHttp keeps one set-up per process: start from a new one, as the app does. */
    private static void resetThHttp() throws Exception {
        Field singleton = ThHttp.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }
}
