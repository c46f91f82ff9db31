package com.dortemex.android.lib.tigertalk.http.exception;

/**
 * A response whose data could not be read.
 */
public class DataException extends HttpException {
    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
