/*
 * Carries a success flag, a result and an error message, plus okhttp Headers and a status that
 * stays -1 until it is assigned.
 */
package cn.DorteMex.bridge.jsbridge.entity;

import java.io.Serializable;

import okhttp3.Headers;

public class JSApiResEntity implements Serializable {

    /**
     * success : 是否成功
     * result : 返回的结果
     * errorMessage : 失败信息
     */

    public boolean success;
    public Object result;
    public String errorMessage;
    public Headers headers;
    public int status = -1;

    /**
     * The no-arg form means success; every other constructor takes the flag explicitly.
     */
    public JSApiResEntity() {
        this.success = true;
    }

    public JSApiResEntity(boolean isSuccess) {
        this.success = isSuccess;
    }

    public JSApiResEntity(boolean isSuccess, String reason) {
        this.success = isSuccess;
        this.errorMessage = reason;
    }

    public JSApiResEntity(boolean isSuccess, String reason, Object result) {
        this.success = isSuccess;
        this.errorMessage = reason;
        this.result = result;
    }
}
