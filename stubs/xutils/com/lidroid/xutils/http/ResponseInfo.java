// Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils, not served): the answer's body and status.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
