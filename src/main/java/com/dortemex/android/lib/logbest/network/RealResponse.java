/*
 * Plain holder for the outcome of an HTTP request, with a multi-line text dump of its fields.
 */
package com.dortemex.android.lib.logbest.network;

import java.util.Locale;

public class RealResponse {

    /**
     * 返回状态
     */
    public int code;

    /**
     * 请求结果
     */
    public String result;

    public String location;

    public String errorMsg;

    /**
     * 请求过程中的异常
     */
    public Exception exception;

    /**
     * 返回内容长度
     */
    public long contentLength;

    /**
     * Prints a null exception as an empty string; otherwise only the exception's message is shown.
     */
    public String toString() {
        return String.format(Locale.getDefault(), "code:%d\nresult:%s\nlocation:%s\nerrorMsg:%s\nexception:%s", code, result, location, errorMsg, exception == null ? "" : exception.getMessage());
    }
}
