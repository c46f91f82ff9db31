/*
 * Keeps component routers in a list sorted by priority, plus a name-to-object service map, behind
 * one lazily created instance. register places each router after all routers of equal or higher
 * priority. openUri and verifyUri walk a copy of that list and stop at the first router whose
 * verifyUri accepts the uri; the String overloads parse into a Uri first. register(String) builds
 * a generated class name, creates the class by reflection and registers it at PRIORITY_NORMAL.
 */
package com.lanrarel.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.lanrarel.interceptor.UriInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 路由中心：各组件的路由（IComponentRouter）按优先级注册，openUri 交给第一个认得该 uri 的路由；
 * 另有按名称注册、查找的服务（如 "IAccountService"）。
 */
public class Router implements IRouter {

    /**
     * register(host) 查找的生成类所在包：类名为 host 首字母大写 + "UiRouter"
     */
    public static final String ROUTER_GEN_PACKAGE = "com.lanrevik.renvara.gen.router";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed Router
     * to other threads.
     */
    private static volatile Router instance;

    /**
     * Sorted by descending priority; the insert loop in register reads each entry's priority from
     * priorities.
     */
    private final List<IComponentRouter> routers = new ArrayList<>();
    private final Map<IComponentRouter, Integer> priorities = new HashMap<>();
    /**
     * A second addService under the same name replaces the earlier object. Null names and objects
     * are never stored, so a null from getService means the name is absent.
     */
    private final Map<String, Object> services = new HashMap<>();

    private Router() {
    }

    public static Router getInstance() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    // ---------------- 服务 ----------------

    public synchronized void addService(String serviceName, Object serviceImpl) {
        if (serviceName == null || serviceImpl == null) {
            return;
        }
        services.put(serviceName, serviceImpl);
    }

    public synchronized Object getService(String serviceName) {
        if (serviceName == null) {
            return null;
        }
        return services.get(serviceName);
    }

    public synchronized void removeService(String serviceName) {
        if (serviceName != null) {
            services.remove(serviceName);
        }
    }

    // ---------------- 路由注册 ----------------

    /**
     * 优先级高的先匹配；同一路由重复注册只更新优先级
     */
    @Override
    public synchronized void register(IComponentRouter router, int priority) {
        if (router == null) {
            return;
        }
        // Removing the router first means registering it again moves it instead of adding a second
        // copy.
        routers.remove(router);
        priorities.put(router, priority);
        int index = 0;
        // ">=" keeps equal priorities in registration order. With priorities [10, 5, 5], a new
        // router at 5 stops at index 3 and goes last; one at 7 stops at index 1.
        while (index < routers.size() && priorities.get(routers.get(index)) >= priority) {
            index++;
        }
        routers.add(index, router);
    }

    /**
     * 按 host 找到生成的路由类（如 valralio -> ValralioUiRouter）并注册
     */
    @Override
    public void register(String host) {
        if (TextUtils.isEmpty(host)) {
            return;
        }
        // Locale.ROOT keeps the upper-casing the same on every device locale. For example, host
        // "valralio" gives com.lanrevik.renvara.gen.router.ValralioUiRouter.
        String className = ROUTER_GEN_PACKAGE + "." + host.substring(0, 1).toUpperCase(Locale.ROOT) + host.substring(1) + "UiRouter";
        try {
            // The class needs an accessible no-argument constructor. A missing class or a failed
            // construction is only printed, and an object that is not an IComponentRouter is
            // dropped without a message.
            Object router = Class.forName(className).newInstance();
            if (router instanceof IComponentRouter) {
                register((IComponentRouter) router, PRIORITY_NORMAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void unregister(IComponentRouter router) {
        routers.remove(router);
        priorities.remove(router);
    }

    /**
     * The copy lets callers run router code without holding the lock. A register or unregister
     * during dispatch then cannot disturb the loop.
     */
    private synchronized List<IComponentRouter> snapshot() {
        return new ArrayList<>(routers);
    }

    // ---------------- 打开路由 ----------------

    @Override
    public boolean openUri(Context context, String uri, Bundle bundle) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        // Request code 0 is used when the caller gives none.
        return openUri(context, Uri.parse(uri), bundle, 0);
    }

    @Override
    public boolean openUri(Context context, Uri uri, Bundle bundle) {
        return openUri(context, uri, bundle, 0);
    }

    @Override
    public boolean openUri(Context context, String uri, Bundle bundle, Integer requestCode) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        return openUri(context, Uri.parse(uri), bundle, requestCode);
    }

    /**
     * 交给第一个认得该 uri 的路由；都不认得时返回 false
     */
    @Override
    public boolean openUri(Context context, Uri uri, Bundle bundle, Integer requestCode) {
        if (uri == null) {
            return false;
        }
        for (IComponentRouter router : snapshot()) {
            if (router.verifyUri(uri)) {
                // A null request code is passed on as 0.
                return router.openUri(context, uri, bundle, requestCode == null ? 0 : requestCode);
            }
        }
        return false;
    }

    @Override
    public boolean verifyUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        for (IComponentRouter router : snapshot()) {
            if (router.verifyUri(uri)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeInterceptor(String schema, String host, List<Class<? extends UriInterceptor>> interceptors) {
        // Unlike openUri, every registered router gets this call, not only the first match.
        for (IComponentRouter router : snapshot()) {
            router.removeInterceptor(schema, host, interceptors);
        }
    }
}
