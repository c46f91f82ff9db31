/*
 * Process-wide registry that maps a service interface class to one implementation in a concurrent
 * map. register replaces an earlier entry and ignores null arguments, and get returns null when
 * nothing is registered.
 */
package com.dortemex.android.lib.util.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务管理：模块间以接口查找实现（实现由宿主在启动时注册）
 */
public class THServiceManager {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private THServiceManager() {
    }

    /**
     * 注册服务实现，同一接口后注册的覆盖先注册的
     */
    public static <T> void register(Class<T> service, T impl) {
        if (service == null || impl == null) {
            return;
        }
        SERVICES.put(service, impl);
    }

    public static <T> void unregister(Class<T> service) {
        if (service != null) {
            SERVICES.remove(service);
        }
    }

    /**
     * 按接口查找服务，未注册返回 null
     */
    public static <T> T get(Class<T> service) {
        if (service == null) {
            return null;
        }
        // cast checks the stored object against the requested class, and a null lookup result
        // passes through as null.
        return service.cast(SERVICES.get(service));
    }

    /**
     * 插件环境与宿主共用同一份注册表
     */
    public static <T> T get(boolean isPlugin, Class<T> service) {
        return get(service);
    }
}
