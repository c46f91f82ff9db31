/*
 * Receives the outcome of an upload: the server path on success, or a message and an exception on
 * failure.
 */
package com.dortemex.android.lib.tigertalk.file;

public interface TTFileUploadCallback {
    void onSucceed(String detailPath);

    void onFailed(String msg, Exception exception);
}
