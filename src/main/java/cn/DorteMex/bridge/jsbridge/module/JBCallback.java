package cn.DorteMex.bridge.jsbridge.module;

/**
 * Class for javascript callback interface
 */
public interface JBCallback extends TuHuJsCallback {
    /**
     * Callback when the js function has been called.
     */
    void apply(Object... params);
}
