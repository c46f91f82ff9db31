/*
 * Describes a failed bridge call: its method name, raw parameter string, page URL and reason text.
 */
package cn.DorteMex.bridge.jsbridge.entity;

import java.io.Serializable;

public class JSBridgeErrorEntity implements Serializable {
    public String funcName;
    public String funcParam;
    public String errorMessage;
    public String webUrl;
    /**
     * Default reason text; errorMessage stays null until it is assigned.
     */
    public String reason = "执行错误";

    public JSBridgeErrorEntity(String funcName, String funcParam, String webUrl) {
        this.funcName = funcName;
        this.funcParam = funcParam;
        this.webUrl = webUrl;
    }
}
