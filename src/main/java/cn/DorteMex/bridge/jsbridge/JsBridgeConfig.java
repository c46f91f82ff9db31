/*
 * Abstract fluent configuration: getSetting returns the single JsBridgeConfigImpl, and every
 * setter returns that instance so calls can be chained.
 */
package cn.DorteMex.bridge.jsbridge;

import cn.DorteMex.bridge.jsbridge.module.JsModule;

import java.util.List;

/**
 * JSBridge 全局配置：协议名（页面上的桥对象名）、默认注册的模块、调试日志
 */
public abstract class JsBridgeConfig {

    public static JsBridgeConfig getSetting() {
        return JsBridgeConfigImpl.getInstance();
    }

    /**
     * An empty protocol turns off the prompt channel, and JBUtils then uses window.JsBridge.
     */
    public abstract JsBridgeConfig setProtocol(String protocol);

    /**
     * 每个 JsBridge 实例按此顺序创建模块；同名模块中先注册的方法优先
     */
    public abstract JsBridgeConfig registerDefaultModule(List<Class<? extends JsModule>> modules);

    public abstract JsBridgeConfig debugMode(boolean debug);
}
