package com.dortemex.android.platform.network.callback;

import com.dortemex.android.lib.http.exception.ThApiException;

/**
 * <pre>
 *     desc   : 响应回调-不带 LOADING
 * </pre>
 */
public abstract class SimpleCallBack<T> extends PlatformCallBack<T> {

    @Override
    public void onStart() {
    }

    @Override
    public void onCompleted() {
    }

    /**
     * Passes transport errors to PlatformCallBack's message mapping, tracking and
     * error().
     */
    @Override
    public void onError(ThApiException exception) {
        super.onError(exception);
    }


    @Override
    public void onSuccess(String body) {
        super.onSuccess(body);
    }

}
