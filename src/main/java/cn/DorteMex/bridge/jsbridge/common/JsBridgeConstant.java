/*
 * Holds shared string constants for JS bridge method names.
 */
package cn.DorteMex.bridge.jsbridge.common;

public interface JsBridgeConstant {

    String JS_BRIDGE_METHOD_ADD_CAR = "addCar";
}
