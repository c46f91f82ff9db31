// Stands in for com.landicorp.liu.comm.api.DownloadCallback of the Landi binary SDK.
package com.landicorp.liu.comm.api;

public interface DownloadCallback {
    void onDownloadComplete();

    void onDownloadProgress(int part, int total);

    void onDownloadError(int errorCode);
}
