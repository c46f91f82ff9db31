/*
 * Wraps one DownloadThread: start runs its retrying download on a new thread, and cancel stops it
 * while swallowing the exception that cancellation throws.
 */
package com.lanrevik.renvara.contract.download;

public class DownloadTask {
    private DownloadThread thread;

    public DownloadTask(DownloadFileInfo fileInfo, DownloadListener listener) {
        thread = new DownloadThread(fileInfo, listener);
    }

    public void start() {
        thread.start();
    }

    public void cancel() {
        try {
            thread.cancel();
        } catch (Exception e) {
        }
    }


}
