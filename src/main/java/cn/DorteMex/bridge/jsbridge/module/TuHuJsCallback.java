package cn.DorteMex.bridge.jsbridge.module;

/**
 * Callback class for async js api method.
 */
public interface TuHuJsCallback {
}
