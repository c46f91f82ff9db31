package cn.DorteMex.bridge.jsbridge.module;

/**
 * Represent a JavaScript object
 */
public interface JsObject {
    /**
     * @return Convertible JS data
     */
    String convertJS();
}
