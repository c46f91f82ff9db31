/*
 * Fetches a URL into a file, or sends an empty JSON POST and returns the body, on the SDK's shared
 * resource OkHttp client, retrying failed attempts. download and post enqueue an asynchronous
 * call, and its callback posts progress, the finished file or the body back to the main thread. A
 * network error, a non-2xx status or an exception while reading all go to a retry method, which
 * raises downloadCount and issues the same request again until the limit is reached, then posts a
 * single onFailure. downloadCount and isSuccess live on the instance, so a downloader reused for a
 * second request starts with the attempts the first one used.
 */
package cn.DorteMex.ew.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.util.LogUtil;

import com.dortemex.android.lib.dt.usability.ThUsability;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * desc   : 集成失败重试, io线程
 */


public class EwRetryFileDownloader {
    private final String TAG = "JsBridgeDebug " + getClass().getSimpleName();
    //最大下载次数
    private static final int DOWNLOAD_MAX_COUNT = 5;
    /**
     * Static and bound to the main looper, so every caller callback runs on the main thread while
     * the OkHttp callbacks that post them run on OkHttp's threads.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Outcome of the latest attempt: set in the callbacks and read in their finally blocks to
     * decide whether to retry.
     */
    private boolean isSuccess = false;
    private OkHttpClient mClient = null;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Number of the attempt in flight, starting at 1. With a limit of 5 a request runs at most
     * five times: failures of attempts 1 to 4 raise it to 2 through 5 and re-issue, and the fifth
     * failure finds 5 < 5 false and gives up.
     */
    private int downloadCount = 1;

    public EwRetryFileDownloader() {
        // The client is captured once per downloader, so it must already be available from EWSDK
        // when one is built.
        mClient = EWSDK.getInstance().getResClient();
    }

    private void retryDownloadFile(String url, String fileName, FileSuccessCallBack ajaxCallBack) {
        // Runs before the count check, so each failed attempt, including the last, deletes
        // whatever partial file it left at the path.
        preRetry(fileName);
        if (downloadCount < DOWNLOAD_MAX_COUNT) {
            downloadCount++;
            // The new attempt is enqueued before logging, so the logged count is that attempt's
            // number.
            download(url, fileName, ajaxCallBack);
            LogUtil.i(TAG + fileName + " download count = " + downloadCount + "; url = " + url);
        } else {
            if (ajaxCallBack != null) {
                // Failed attempts post nothing, so after repeated failures the caller gets only
                // this one onFailure.
                handler.post(() -> ajaxCallBack.onFailure(0, fileName + " download count is Max, download failed; url = " + url));
            }
            LogUtil.i(TAG + fileName + " download count is Max, download failed; url = " + url);
        }
    }

    /**
     * Counts attempts exactly as retryDownloadFile does, but has no file to clear.
     */
    private void retryPost(String url, PostCallBack ajaxCallBack) {
        if (downloadCount < DOWNLOAD_MAX_COUNT) {
            downloadCount++;
            post(url, ajaxCallBack);
            LogUtil.i(TAG + " download count = " + downloadCount + "; url = " + url);
        } else {
            if (ajaxCallBack != null) {
                handler.post(() -> ajaxCallBack.onFailure(0, "download count is Max, download failed; url = " + url));
            }
            LogUtil.i(TAG + " download count is Max, download failed; url = " + url);
        }
    }

    /**
     * Does not reset downloadCount; only a fresh instance gets the full set of attempts.
     */
    public void download(String url, String fileName, FileSuccessCallBack ajaxCallBack) {
        onDownLoad(url, ajaxCallBack, fileName);
    }

    public void post(String url, PostCallBack ajaxCallBack) {
        onPost(url, ajaxCallBack);
    }

    /**
     * 原生下载资源请求
     */
    private void onDownLoad(String url, FileSuccessCallBack ajaxCallBack, String fileName) {
        // Checked before any request is made, so an empty path throws on the calling thread and no
        // callback fires; retries reuse the same path and never reach this throw.
        if (TextUtils.isEmpty(fileName)) {
            throw new NullPointerException("下载文件存储路径不能为null");
        }
        // The SDK's own UA is sent when set; otherwise the system UA.
        String userAgent = TextUtils.isEmpty(EWSDK.getInstance().getUA()) ?
                EWSDK.getInstance().getSystemUA() : EWSDK.getInstance().getUA();
        Request.Builder builder = new Request.Builder()
                .header("User-Agent", userAgent);
        builder.url(url);
        Call call = mClient.newCall(builder.build());
        LogUtil.i("fileName = " + fileName + " ;url = " + url);
        // The callback keeps url, fileName and the caller's callback so that a retry from inside
        // it can issue the same request again.
        call.enqueue(getResponseCallback(url, ajaxCallBack, fileName));
    }

    /**
     * 原生POST请求
     */
    private void onPost(String url, PostCallBack ajaxCallBack) {
        Request.Builder builder = new Request.Builder()
                .header("User-Agent", !TextUtils.isEmpty(EWSDK.getInstance().getUA()) ? EWSDK.getInstance().getUA() :
                        EWSDK.getInstance().getSystemUA());
        builder.url(url);

        // The body is an empty string; the request carries only the URL and the User-Agent header.
        builder.post(RequestBody.create(JSON, ""));
        mClient.newCall(builder.build()).enqueue(getPostCallback(url, ajaxCallBack));
    }


    private void preRetry(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }

    }


    private Callback getResponseCallback(final String url, final FileSuccessCallBack ajaxFileCallBack, final String fileName) {

        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i(TAG + "call fail;url = " + url + " errorMsg:" + e.getMessage());
                // Nothing is posted to the caller here. The attempt is retried until the shared
                // counter reaches the limit, which posts the one onFailure.
                isSuccess = false;
                retryDownloadFile(url, fileName, ajaxFileCallBack);

            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil.i(TAG + "call success;url = " + url);
                int code = response.code();
                boolean successful = response.isSuccessful();
                LogUtil.i(TAG + "call success;code = " + code + ";isSuccess = " + successful);
                if (successful) {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    int len;
                    FileOutputStream fos = null;
                    try {
                        is = response.body().byteStream();
                        // contentLength is -1 when the server sends no length. No progress is
                        // reported then.
                        long total = response.body().contentLength();
                        long lengthCount = 0;
                        File file = new File(fileName);
                        if (file.exists()) {
                            file.delete();
                        }
                        // fileName must have a directory part: for a bare name getParentFile
                        // returns null, the resulting NullPointerException is caught below, and
                        // the attempt counts as failed and is retried.
                        File parentFile = file.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }
                        fos = new FileOutputStream(file);
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            lengthCount += len;
                            // Percent of the declared length, e.g. 1024 of 4096 bytes gives 25.
                            // When total is -1 the value is negative, but the check below keeps it
                            // from being posted.
                            final int progress = (int) ((lengthCount * 1.0f / total) * 100);
                            //下载进度
                            if (ajaxFileCallBack != null && total > 0) {
                                // One post per read of up to 2048 bytes, so large files queue many
                                // progress messages on the main thread.
                                handler.post(() -> ajaxFileCallBack.onProgress(progress));
                            }
                        }
                        fos.flush();
                        //下载完成

                        if (ajaxFileCallBack != null) {
                            handler.post(() -> ajaxFileCallBack.onSuccess(file));
                        }
                        LogUtil.i(TAG + "io success;fileName = " + fileName);
                        // Set only after onSuccess is posted; if any step above throws, control
                        // skips this line, the catch leaves it false and finally retries.
                        isSuccess = true;
                    } catch (Exception e) {
                        // Any failure while reading or writing is only tracked and logged, and the
                        // retry follows in finally.
                        ThUsability.trackTryCatchEvent(e, null, null);
                        LogUtil.i(TAG + "io Exception;Msg = " + e.getMessage());
                        isSuccess = false;
                    } finally {
                        // Close errors are swallowed so that they cannot turn a completed download
                        // into a retry.
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                        response.close();
                        //统一在这里失败才重试
                        if (!isSuccess) {
                            retryDownloadFile(url, fileName, ajaxFileCallBack);
                        }
                    }
                } else {
                    // A non-2xx response, like any failed attempt, posts no onFailure. The caller
                    // hears of it only when retries run out.
                    response.close();
                    isSuccess = false;
                    retryDownloadFile(url, fileName, ajaxFileCallBack);
                }

            }

        };
    }

    /**
     * Same flow as the download callback, with the body read as text and every failure sent to
     * retryPost.
     */
    private Callback getPostCallback(final String url, final PostCallBack ajaxCallBack) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.i(TAG + "call fail;url = " + url + " errorMsg:" + e.getMessage());
                isSuccess = false;
                retryPost(url, ajaxCallBack);

            }

            @Override
            public void onResponse(Call call, Response response) {
                LogUtil.i(TAG + "call success;url = " + url);
                int code = response.code();
                boolean successful = response.isSuccessful();
                LogUtil.i(TAG + "call success;code = " + code + ";isSuccess = " + successful);
                if (successful) {
                    try {
                        // string() reads the whole body into memory; a failure while reading lands
                        // in the catch below, which neither logs nor tracks it, and is retried.
                        String result = response.body().string();
                        if (ajaxCallBack != null) {
                            handler.post(() -> ajaxCallBack.onSuccess(result));
                        }
                        isSuccess = true;

                    } catch (Exception e) {
                        isSuccess = false;
                    } finally {
                        response.close();
                        if (!isSuccess) {
                            retryPost(url, ajaxCallBack);
                        }
                    }
                } else {
                    response.close();
                    isSuccess = false;
                    retryPost(url, ajaxCallBack);
                }
            }
        };
    }
}
