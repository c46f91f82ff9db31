/*
 * Adds to BaseResponse the success flag, code and message that membership answers share;
 * QueryTraceResponse builds on it.
 */
package com.norvedex.membership.model;

/**
 * Answer of the membership service: success flag, code and message.
 */
public class CommonResponse extends com.norvedex.core.model.BaseResponse {
    /**
     * A boxed Boolean that is null when absent, so test it against Boolean.TRUE rather than
     * unboxing it.
     */
    private Boolean success;
    private String code;
    private String msg;

    public Boolean getSuccess() { return success; }
    public void setSuccess(Boolean success) { this.success = success; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
}
