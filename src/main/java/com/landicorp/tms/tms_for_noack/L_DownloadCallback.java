/*
 * Receives download completion, progress as part of a total, and error codes.
 */
package com.landicorp.tms.tms_for_noack;

public interface L_DownloadCallback {
    void onDownloadComplete();

    void onDownloadProgress(int part, int total);

    void onDownloadError(int errorCode);
}
