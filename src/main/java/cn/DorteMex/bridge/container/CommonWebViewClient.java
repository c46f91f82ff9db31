/*
 * Follows page loads in a web view and reports their stages to optional callbacks. onPageStarted
 * and onPageFinished drive page-view reports plus start and finish callbacks. onPageFinished and
 * onReceivedError share hasTrackedLoadResult, so the load tracker gets at most one success or
 * failure until setPageLoadTrackCallback resets it. Navigations to the tuhu: scheme go to EWSDK
 * instead of loading. onLoadResource collects HTML and local script URLs until collection is
 * stopped. The DATA_TEXT_HTML_CONTEXT marker is kept out of tracking and title updates, and
 * history is cleared on the finish after it loads.
 */
package cn.DorteMex.bridge.container;

import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.DorteMex.bridge.jsbridge.JsBridge;
import cn.DorteMex.ew.EwConfig;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.track.Tracker;
import cn.DorteMex.ew.util.LogUtil;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 对H5 的事件回调 处理
 */
public class CommonWebViewClient extends WebViewClient {

    private JsBridge jsBridge;

    private PageFinishCallback pageFinishCallback;
    private OnPageStartedCallback pageStartedCallback;
    private OnTitleChangesCallback titleChangesCallback;
    private PageLoadTrackCallback pageLoadTrackCallback;
    /**
     * Baseline for the timeline logged in onLoadResource; until setStartTime is called it stays 0,
     * so the logged value is the raw current time in milliseconds.
     */
    private long startTime = 0;

    /**
     * getLoadResources returns this list itself, so callers see later additions and clears.
     */
    private List<String> loadResources = new ArrayList<>();
    private boolean stoploadResources = false;
    /**
     * Latched true after the first reported success or failure; only setPageLoadTrackCallback
     * clears it, so a new page load keeps the old latch unless the callback is set again.
     */
    private boolean hasTrackedLoadResult = false;

    private boolean isInjectingByH5 = false;
    private PVCallback pvCallback;


    public CommonWebViewClient(JsBridge jsBridge) {
        this.jsBridge = jsBridge;
    }

    public List<String> getLoadResources(){
        return loadResources;
    }
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public void setPageFinishCallback(PageFinishCallback pageFinishCallback) {
        this.pageFinishCallback = pageFinishCallback;
    }

    public void setPageLoadTrackCallback(PageLoadTrackCallback pageLoadTrackCallback) {
        this.pageLoadTrackCallback = pageLoadTrackCallback;
        this.hasTrackedLoadResult = false;
    }

    public void setInjectingByH5(boolean injectingByH5) {
        this.isInjectingByH5 = injectingByH5;
    }


    public void setPageStartedCallback(OnPageStartedCallback pageStartedCallback) {
        this.pageStartedCallback = pageStartedCallback;
    }

    public void setPvCallback(PVCallback pvCallback) {
        this.pvCallback = pvCallback;
    }

    public OnTitleChangesCallback getTitleChangesCallback() {
        return titleChangesCallback;
    }

    public void setTitleChangesCallback(OnTitleChangesCallback titleChangesCallback) {
        this.titleChangesCallback = titleChangesCallback;
    }

    public void setStoploadResources(boolean stoploadResources) {
        // The list is cleared whatever value is passed; passing false restarts collection from
        // empty.
        if(loadResources!=null){
            loadResources.clear();;
        }
        this.stoploadResources = stoploadResources;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Each page start re-enables collection, even after setStoploadResources(true).
        stoploadResources=false;
        if (pageStartedCallback != null) {
            pageStartedCallback.onPageStarted();
        }
        if (pvCallback != null) {
            // The same PV callback is told false here and true in onPageFinished, so it sees both
            // ends of each load.
            pvCallback.onPV(url, false);
        }
    }

    /**
     * Nothing resets this flag, so pageFinishCallback fires only on the first complete finish for
     * the lifetime of this client.
     */
    boolean isFirstPageFinished = false;

    /**
     * Set when the marker page completes; the next onPageFinished consumes it and clears the
     * back/forward history, so back navigation cannot return to the marker page.
     */
    boolean hasDataTextHtml = false;

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtil.i("JsBridgeDebug step  onPageFinished");
        if (pvCallback != null) {
            pvCallback.onPV(url, true);
        }
        // Checked before the progress test, so a flag from an earlier finish is consumed on the
        // next finish whatever its progress.
        if (hasDataTextHtml) {
            hasDataTextHtml = false;
            view.clearHistory();
            LogUtil.i("JsBridgeDebug step  onPageFinished clearHistory= ");
        }
        // Finish calls can arrive before loading completes; only those at progress 100 count for
        // the finish callback and load tracking. A finish at progress 80 still reports the page
        // view and title.
        if (view.getProgress() == 100) {
            if (EwConfig.DATA_TEXT_HTML_CONTEXT.equals(url)) {
                hasDataTextHtml = true;
                LogUtil.i("JsBridgeDebug step  onPageFinished =  hasDataTextHtml  true");
            }
            if (!isFirstPageFinished&&pageFinishCallback != null) {
                pageFinishCallback.onPageFinish();
                isFirstPageFinished = true;
            }
            // 触发页面加载成功回调
            if (pageLoadTrackCallback != null && !hasTrackedLoadResult) {
                // 过滤无效 URL：空白页面或加载失败页面
                boolean isValidUrl = !EwConfig.DATA_TEXT_HTML_CONTEXT.equals(url) &&
                                     !TextUtils.isEmpty(url);
                // For the marker URL or an empty URL nothing is reported and the latch stays
                // false, so the next real page can still report success.
                if (isValidUrl) {
                    pageLoadTrackCallback.onPageLoadSuccess(url);
                    hasTrackedLoadResult = true;
                    LogUtil.i("JsBridgeDebug WebView_PageLoadSuccess triggered: url=" + url);
                } else {
                    LogUtil.i("JsBridgeDebug WebView_PageLoadSuccess skipped (DATA_TEXT_HTML_CONTEXT or empty): url=" + url);
                }
            }
        }
        // Runs on every finish regardless of progress, reading the title from the view rather than
        // from the URL.
        if (titleChangesCallback != null && !EwConfig.DATA_TEXT_HTML_CONTEXT.equals(view.getTitle())) {
            titleChangesCallback.onTitleChange(view.getTitle());
        }
    }


    /**
     * 处理 tuhu: 协议的跳转
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        LogUtil.i("JsBridgeDebug shouldOverrideUrlLoading  " + url);

        // For a MutableContextWrapper the wrapped base context is passed to the jump instead of
        // the wrapper; returning true stops the web view from loading the tuhu: URL itself.
        if(url != null && url.startsWith("tuhu:")){
            if (view.getContext() instanceof  MutableContextWrapper){
                MutableContextWrapper mutableContextWrapper = (MutableContextWrapper) view.getContext();
                EWSDK.getInstance().jumpTargetUI(mutableContextWrapper.getBaseContext(),url);
            }else{
                EWSDK.getInstance().jumpTargetUI(view.getContext(),url);
            }

            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);

    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        LogUtil.i("JsBridgeDebug:  onReceivedError reason:" + error.getDescription().toString() + " webUrl：" + request.getUrl().toString());

        // Every error, including failed subresources, goes to the tracker before the main-frame
        // filter below.
        Tracker.getInstance().actReceivedErrorTrack("EW", error.getDescription().toString(), request.getUrl().toString());

        //回调失败
        if (pageLoadTrackCallback != null && !hasTrackedLoadResult && request != null) {
            // 只处理主文档请求失败，忽略 favicon.ico 和资源请求错误
            if (request.isForMainFrame()) {
                // Only main-frame errors with a non-empty, non-marker URL are reported, once, with
                // the error type fixed; a failed favicon or script leaves the latch alone, so a
                // later completed finish can still report success.
                String url = request.getUrl() != null ? request.getUrl().toString() : "";
                String errorMsg = error != null && error.getDescription() != null
                    ? error.getDescription().toString() : "Unknown Error";
                // 过滤无效 URL：空白页面或加载失败页面
                boolean isValidUrl = !EwConfig.DATA_TEXT_HTML_CONTEXT.equals(url) &&
                                     !TextUtils.isEmpty(url);
                if (isValidUrl) {
                    String errorType = "onReceivedError";
                    pageLoadTrackCallback.onPageLoadFail(url, errorType, errorMsg);
                    hasTrackedLoadResult = true;
                    LogUtil.i("JsBridgeDebug WebView_PageLoadFail triggered for main frame: " + url);
                }
            }
        }


    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        LogUtil.i("JsBridgeDebug:  shouldInterceptRequest：" + request.getUrl().toString());
        // Only logs; the super call decides the response.
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // Only the log line is skipped for this prefix; the collection rules below still apply.
        if (!url.startsWith("https://analytics.example"))
            LogUtil.i("JsBridgeDebug:  onLoadResource " + url + " timeline : " + (System.currentTimeMillis() - startTime));


        //记录加载的 html 及本地 js 资源
        if(stoploadResources){
            return;
        }
        // .html URLs are kept from any scheme, but .js only from file: URLs; a .js file under
        // file: is kept, while the same name over http is not.
        if(url.endsWith(".html")||
                (url.startsWith("file:")&&url.endsWith(".js"))){
            loadResources.add(url);
        }
    }

    /**
     * Receives at most one outcome per reset of hasTrackedLoadResult: either success from
     * onPageFinished or failure from onReceivedError, whichever comes first.
     */
    public  interface PageLoadTrackCallback {
        /**
         * 页面加载成功回调
         * @param url 页面URL
         */
        void onPageLoadSuccess(String url);

        /**
         * 页面加载失败回调
         * @param url 页面URL
         * @param errorType 错误类型
         * @param errorMessage 错误信息
         */
        void onPageLoadFail(String url, String errorType, String errorMessage);
    }
}
