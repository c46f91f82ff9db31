/*
 * Downloads a URL with GET and streams the body into a file, reporting progress as {read, total}
 * pairs to a ThDownloadProgressCallBack on the main thread. execute mirrors the base execute but
 * emits progress instead of a parsed body. targetFile picks the folder and file name, and
 * savedPath carries the final path from the IO thread to onComplete.
 */
package com.dortemex.android.lib.http.request;

import android.os.Environment;
import android.text.TextUtils;

import com.dortemex.android.lib.http.ThHttp;
import com.dortemex.android.lib.http.callback.ThDownloadProgressCallBack;
import com.dortemex.android.lib.http.exception.ThApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载请求：GET 后把响应体写到 savePath/saveName，边写边报告进度
 */
public class ThDownloadRequest extends ThBaseRequest<ThDownloadRequest> {

    private String savePath;
    private String saveName;

    public ThDownloadRequest(String url) {
        super(url);
    }

    public ThDownloadRequest savePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public ThDownloadRequest saveName(String saveName) {
        this.saveName = saveName;
        return this;
    }

    @Override
    protected Request.Builder generateRequest(HttpUrl url) {
        return new Request.Builder().url(url).get();
    }

    /**
     * The folder is savePath when set, otherwise the app's external Downloads directory, or the
     * cache directory when getExternalFilesDir returns null.
     */
    private File targetFile(HttpUrl url) {
        String dir = savePath;
        if (TextUtils.isEmpty(dir)) {
            File files = ThHttp.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            dir = (files != null ? files : ThHttp.getContext().getCacheDir()).getAbsolutePath();
        }
        String name = saveName;
        if (TextUtils.isEmpty(name)) {
            // The default name is the last path segment, so a path ending in "/a.apk" gives
            // "a.apk"; a trailing slash yields an empty segment and falls back to the current time
            // in milliseconds.
            java.util.List<String> segments = url.pathSegments();
            name = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
            if (TextUtils.isEmpty(name)) {
                name = System.currentTimeMillis() + "";
            }
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            // The result of mkdirs is ignored; if it fails, the later FileOutputStream throws and
            // the error goes to onError.
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    public <T> Disposable execute(final ThDownloadProgressCallBack<T> callBack) {
        // 进度：{已读字节, 总字节}；总字节未知时为 -1
        Observable<long[]> observable = Observable.<long[]>create(emitter -> {
            // The request is built first so the file name comes from the resolved URL;
            // pathSegments excludes the query.
            Request request = buildRequest();
            File file = targetFile(request.url());
            Call call = ThHttp.getOkHttpClient().newCall(request);
            emitter.setCancellable(call::cancel);
            try (Response response = call(call)) {
                ResponseBody body = response.body();
                // contentLength is -1 when the server sends no length.
                long total = body != null ? body.contentLength() : -1;
                long read = 0;
                long lastReport = 0;
                // A missing body becomes an empty stream, so an empty file is still created.
                try (InputStream in = body != null ? body.byteStream() : new java.io.ByteArrayInputStream(new byte[0]);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        read += len;
                        long now = System.currentTimeMillis();
                        // Reports are limited to one every 200 ms; the first chunk is always
                        // reported because lastReport starts at 0.
                        if (now - lastReport >= 200) {
                            lastReport = now;
                            emitter.onNext(new long[]{read, total});
                        }
                    }
                    out.flush();
                } catch (IOException e) {
                    // The partial file is removed on an I/O failure and the exception is rethrown,
                    // so the retry predicate still sees an IOException.
                    file.delete();
                    throw e;
                }
                // A final report is always sent; an unknown total is replaced by the bytes read,
                // so 5000 bytes with total -1 gives {5000, 5000} and the done flag becomes true.
                emitter.onNext(new long[]{read, total < 0 ? read : total});
                // Set before onComplete is emitted so that the main-thread observer reads the
                // final path.
                savedPath = file.getAbsolutePath();
                emitter.onComplete();
            } catch (Throwable e) {
                // 取消（dispose）后的失败不再投递
                emitter.tryOnError(e);
            }
        }).retry(retryCount, e -> e instanceof IOException)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        DisposableObserver<long[]> observer = new DisposableObserver<long[]>() {
            @Override
            public void onNext(long[] progress) {
                // done is true when read equals total, which can also happen on the last throttled
                // report before the final one.
                callBack.update(progress[0], progress[1], progress[0] == progress[1]);
            }

            @Override
            public void onError(Throwable e) {
                callBack.onError(ThApiException.handleException(e));
            }

            @Override
            public void onComplete() {
                callBack.onComplete(savedPath);
                callBack.onCompleted();
            }
        };
        // Unlike the base execute, the callback must be non-null here.
        callBack.subscription(observer);
        callBack.onStart();
        return observable.subscribeWith(observer);
    }

    /**
     * volatile because it is written on the IO thread and read on the main thread.
     */
    private volatile String savedPath;
}
