/*
 * Response envelope holding an integer status code, an optional result payload and a message.
 * Every constructor that takes no code sets code from CallBackCode.success.
 */
package cn.DorteMex.bridge.jsbridge.entity;

import cn.DorteMex.bridge.jsbridge.CallBackCode;

import java.io.Serializable;

public class JSApiCommonResEntity implements Serializable {

    public int code = CallBackCode.success.getCode();
    public Object result;
    public String message;

    public JSApiCommonResEntity() {
        this.code = CallBackCode.success.getCode();
    }

    public JSApiCommonResEntity(int code) {
        this.code = code;
    }

    public JSApiCommonResEntity(int code, String message) {
        this.code = code;
        this.message = message;
    }
    public JSApiCommonResEntity(int code, String message, Object entity) {
        this.code = code;
        this.message = message;
        this.result = entity;
    }

    /**
     * Copies both code and message from the enum constant and leaves result null.
     */
    public JSApiCommonResEntity(CallBackCode callBackCode) {
        this.code = callBackCode.getCode();
        this.message = callBackCode.getMsg();
    }


    /**
     * Success wrapper for a payload; unlike the other constructors, it sets message to an empty
     * string instead of leaving it null.
     */
    public JSApiCommonResEntity(Object entity) {
        this.code = CallBackCode.success.getCode();
        this.result = entity;
        this.message = "";
    }

}
