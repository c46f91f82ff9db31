/*
 * Gives every request failure one exception type with a numeric code and display text.
 * handleException passes an existing ThApiException through unchanged. For any other throwable it
 * picks a local code from the throwable's class and uses its message as display text, or its
 * simple class name when the message is empty. HTTP failures may also carry the response headers.
 */
package com.dortemex.android.lib.http.exception;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

/**
 * 统一的请求异常：HTTP 状态码或本地错误码，以及展示给用户的文案
 */
public class ThApiException extends Exception {

    private final int code;
    private String displayMessage;
    /**
     * Own copy of the cause's getMessage. The getMessage override returns it instead of the
     * cause's toString, which is what super(throwable) would report.
     */
    private String message;
    /**
     * transient so the OkHttp headers are left out when the exception is serialized.
     */
    private transient okhttp3.Headers headers;

    public ThApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
        this.message = throwable != null ? throwable.getMessage() : null;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 出错响应的响应头（HTTP 错误时才有）
     */
    public okhttp3.Headers getHeaders() {
        return headers;
    }

    public void setHeaders(okhttp3.Headers headers) {
        this.headers = headers;
    }

    /**
     * 把请求中的异常转换为 ThApiException
     */
    public static ThApiException handleException(Throwable e) {
        if (e instanceof ThApiException) {
            return (ThApiException) e;
        }
        int code;
        // Checked before the general IOException branch because these classes, like the timeout
        // and SSL classes below, are IOException subclasses.
        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            code = ERROR.NETWORD_ERROR;
        } else if (e instanceof SocketTimeoutException || e instanceof InterruptedIOException) {
            code = ERROR.TIMEOUT_ERROR;
        } else if (e instanceof SSLException) {
            code = ERROR.SSL_ERROR;
        } else if (e instanceof IOException) {
            code = ERROR.NETWORD_ERROR;
        } else if (e instanceof NullPointerException) {
            code = ERROR.NULLPOINTER_EXCEPTION;
        } else if (e instanceof ClassCastException || e instanceof com.google.gson.JsonParseException
                || e instanceof org.json.JSONException) {
            code = ERROR.PARSE_ERROR;
        } else {
            code = ERROR.UNKNOWN;
        }
        ThApiException exception = new ThApiException(e, code);
        // For example, a SocketTimeoutException with a null message gets code 1006 and display
        // text "SocketTimeoutException".
        exception.setDisplayMessage(TextUtils.isEmpty(exception.getMessage()) ? e.getClass().getSimpleName() : exception.getMessage());
        return exception;
    }

    /**
     * 本地错误码（HTTP 状态码之外）
     */
    public static final class ERROR {
        /**
         * Local codes start at 1000, above the three-digit HTTP status codes, so both kinds can
         * share getCode.
         */
        public static final int UNKNOWN = 1000;
        public static final int PARSE_ERROR = 1001;
        public static final int NETWORD_ERROR = 1002;
        public static final int HTTP_ERROR = 1003;
        public static final int SSL_ERROR = 1005;
        public static final int TIMEOUT_ERROR = 1006;
        public static final int NULLPOINTER_EXCEPTION = 1007;
    }
}
