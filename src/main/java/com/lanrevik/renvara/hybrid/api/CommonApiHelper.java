package com.lanrevik.renvara.hybrid.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.http.Utils;
import com.lanrevik.renvara.hybrid.HybridCallbackAdapter;
import com.lanrevik.renvara.hybrid.HybridUtils;
import com.lanrevik.renvara.utils.RxjavaUtils;
import com.lanrevik.renvara.utils.UIUtils;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;

import org.json.JSONObject;

/**
 * 通用API帮助类
 */
public class CommonApiHelper {

    private Context context;
    private HybridCallbackAdapter callbackAdapter;

    public CommonApiHelper(Context context, HybridCallbackAdapter adapter) {
        this.context = context;
        this.callbackAdapter = adapter;
    }

    /**
     * 下载图片
     */
    public void downloadImage(String params) {
        // Unparseable params and a missing or empty url both produce a parameter error.
        JSONObject json = HybridUtils.getParamObject(params);

        if (json == null) {
            callbackAdapter.errorCallback(HybridUtils.getParamError());
            return;
        }

        String url = json.optString("url");
        if (TextUtils.isEmpty(url)) {
            callbackAdapter.errorCallback(HybridUtils.getParamError());
            return;
        }

        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                // Any exception from the download goes to the error consumer and is reported as a
                // system error.
                File file = Utils.downloadImage(context, url);
                emitter.onNext(file);
            }
        })
                .compose(RxjavaUtils.<File>observableToMain())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        callbackAdapter.dataCallback("file://" + file.getAbsolutePath());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callbackAdapter.errorCallback(HybridUtils.getSystemError());
                    }
                });
    }

    /**
     * webview截屏
     */
    public void screenShot(final WebView webView) {
        // Without the X5 extension, the system view is drawn directly. With it, the whole page is
        // rendered into a bitmap sized to the content.
        if (webView.getX5WebViewExtension() == null) {
            saveBitmap(captureWebView(webView), webView.getContext());
            return;
        }

        Bitmap bitmap = Bitmap.createBitmap(webView.getContentWidth(), webView.getContentHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        try {
            // The snapshot fills the canvas asynchronously, so saving starts only in the
            // completion Runnable. An exception thrown here is only tracked, and no error callback
            // reaches the page.
            webView.getX5WebViewExtension().snapshotWholePage(canvas, false, false, new Runnable() {
                @Override
                public void run() {
                    saveBitmap(bitmap, webView.getContext());
                }
            });
        } catch (Exception e) {
            AutoTrackUtil.INSTANCE.trackAndroidError("x5snapshotError", e.getMessage());
        }
    }

    /**
     * 保存图片并通知相册更新
     */
    private void saveBitmap(final Bitmap bitmap, Context context) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                String path = UIUtils.saveBitmap2File(bitmap);
                emitter.onNext(path);
            }
        })
                .compose(RxjavaUtils.<String>observableToMain())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String path) throws Exception {
                        callbackAdapter.dataCallback("file://" + path);
                        // Scanning the saved path makes the image show up in the gallery. It is
                        // registered as image/jpeg.
                        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/jpeg"}, null);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        callbackAdapter.errorCallback(HybridUtils.getSystemError());
                        AutoTrackUtil.INSTANCE.trackAndroidError("x5snapshotError", throwable.getMessage());
                    }
                });
    }


    private Bitmap captureWebView(WebView webView) {
        float scale = webView.getScale();
        // The height is the content height scaled to screen pixels and rounded. For example, 1000
        // × 1.5 + 0.5 gives 1500.5, which truncates to 1500. RGB_565 stores no alpha.
        Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(), (int) (webView.getContentHeight() * scale + 0.5), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        webView.draw(canvas);
        return bitmap;
    }
}
