/*
 * Narrows ThCallBack for downloads by giving the generic success and completion hooks empty
 * bodies. That leaves onStart, onError, update and onComplete for subclasses to implement.
 */
package com.dortemex.android.lib.http.callback;

import com.dortemex.android.lib.http.exception.ThApiException;

/**
 * 下载回调：update 报告进度，onComplete 给出保存的文件路径
 */
public abstract class ThDownloadProgressCallBack<T> extends ThCallBack<T> {

    public ThDownloadProgressCallBack() {
    }

    @Override
    public void onSuccess(T response) {
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public abstract void onStart();

    @Override
    public abstract void onError(ThApiException e);

    public abstract void update(long bytesRead, long contentLength, boolean done);

    /**
     * onComplete, not onCompleted, is the method that receives the saved path.
     */
    public abstract void onComplete(String path);
}
