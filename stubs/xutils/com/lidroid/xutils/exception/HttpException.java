// Stand-in for xUtils 2's HttpException (com.lidroid.xutils, not served).
package com.lidroid.xutils.exception;

/**
 * HTTP failure with code; zero when cause-only.
 */
public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String detail) {
        super(detail);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
