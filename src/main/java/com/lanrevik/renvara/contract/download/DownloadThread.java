/*
 * Downloads a URL into a local file on its own thread, making up to three attempts and reporting
 * progress, success or failure to a listener. run creates the file if it is missing, then loops
 * over download, which streams the body in chunks and always ends an attempt through
 * releaseResource. cancel, called from another thread, sets a shared flag under a lock and closes
 * the same volatile connection and streams, so a read in progress can fail and the loop stops
 * without another attempt.
 */
package com.lanrevik.renvara.contract.download;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
    private DownloadFileInfo fileInfo;
    private DownloadListener listener;
    private final int MAX_RETRY_COUNT =3;
    private int downloadTimes =0;
    /**
     * Read by the download thread between chunks and attempts; written under lock by cancel.
     */
    private volatile boolean cancelled = false;
    private final Object lock = new Object();

    private final int WRITE_BUFFER_SIZE = 80 * 1024;

    public DownloadThread(DownloadFileInfo info, DownloadListener listener) {
        super();
        this.fileInfo = info;
        this.listener = listener;
    }

    @Override
    public void run() {
        super.run();
        File file = new File(fileInfo.getFilePath());
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                listener.onError(e);
            }
        }

        // A successful attempt sets downloadTimes to the maximum, so this one condition is both
        // the retry limit and the stop after success.
        while (downloadTimes<MAX_RETRY_COUNT && !cancelled){
            download();
        }
    }

    /**
     * Volatile so that cancel, running on another thread, sees and closes the connection and
     * streams of the attempt in progress.
     */
    volatile HttpURLConnection conn = null;
    volatile InputStream is = null;
    volatile FileOutputStream fos = null;
    volatile BufferedOutputStream bos = null;

    /**
     * One attempt streams the response into the file and reports progress after each read. Any
     * exception increments downloadTimes; the last attempt's goes to onError.
     */
    private void download() {

        try {
            URL url = new URL(fileInfo.getUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            is = conn.getInputStream();
            // Opened without append, so each retry rewrites the file from its start rather than
            // continuing a partial one.
            fos = new FileOutputStream(new File(fileInfo.getFilePath()));
            bos = new BufferedOutputStream(fos);
            double totalSize = conn.getContentLength();
            double currentSize = 0;
            listener.onProgress(0.0);
            byte[] bytes = new byte[WRITE_BUFFER_SIZE];
            int len;
            while (!cancelled && (len = is.read(bytes)) != -1) {
                bos.write(bytes, 0, len);
                currentSize += len;
                // Fraction of the reported content length, e.g. 40960 of 81920 bytes gives 0.5.
                listener.onProgress(currentSize / totalSize);
            }

            bos.flush();
            // Checked under the same lock cancel uses, so once cancel has set the flag this thread
            // reports neither success nor a retry failure.
            synchronized (lock) {
                if (!cancelled) {
                    downloadTimes=MAX_RETRY_COUNT;
                    listener.onSuccess();
                }
            }
        } catch (Exception e) {
            synchronized (lock) {
                if (!cancelled) {
                    downloadTimes++;
                    if (downloadTimes >= MAX_RETRY_COUNT) {
                        listener.onError(e);
                    }
                }
            }
        } finally {
            releaseResource();
        }
    }

    private void releaseResource() {
        // Each close sits in its own try so that one failure does not leave the remaining
        // resources open.
        try {
            if (conn != null) {
                conn.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (is != null) {
                is.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (bos != null) {
                bos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (fos != null) {
                fos.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void cancel() throws Exception {
        synchronized (lock) {
            cancelled = true;
        }
        releaseResource();
        UserCancelException e = new UserCancelException();
        listener.onError(e);
        throw e;

    }
}
