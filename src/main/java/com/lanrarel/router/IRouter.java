package com.lanrarel.router;

public interface IRouter extends IComponentRouter {
    /**
     * Default priority value to pass to register.
     */
    int PRIORITY_NORMAL = 0;

    /**
     * 注册组件路由
     * @param router IComponentRouter
     */
    void register(IComponentRouter router, int priority);

    /**
     * 注册组件路由
     * @param host host
     */
    void register(String host);

}
