/*
 * Gives every subclass the same fixed module name, and the final getModuleName stops overriding.
 */
package cn.DorteMex.bridge.jsbridge.module;

/**
 * js 静态方法协议子类需要继承此类
 */
public abstract class JsStaticModule extends JsModule {

    /**
     * 静态方法协议名称标识
     */
    private final static String STATIC_METHOD_NAME = "@static";

    @Override
    public final String getModuleName() {
        return STATIC_METHOD_NAME;
    }
}
