/*
 * Pools Tencent X5 WebViews so that pages can take a view that is already built, or already loaded
 * with the public package page, instead of paying construction and load time on demand. It holds
 * views in five lists (ready, recycled, preloading, preloaded and in use) on one lazily created
 * singleton. A view leaves a list through getCanUseWebView or getCanPreLoadWebView. It moves from
 * preloading to preloaded in onPreloadFinish. destory moves it from in use to recycled, or
 * destroys it once the total passes maxWebViewCount. The lists are lazily created Vectors, so each
 * lookup checks for null first, and init must run before the idle pre-creation happens.
 */
package cn.DorteMex.bridge.preload;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.DorteMex.bridge.container.CommonWebChromeClient;
import cn.DorteMex.bridge.container.CommonWebViewClient;
import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.jsbridge.JsBridge;
import cn.DorteMex.bridge.jsbridge.module.CommonJsInterface;
import cn.DorteMex.ew.EwConfig;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.manage.BusinessPackageHelper;
import cn.DorteMex.ew.manage.ResLockManager;
import cn.DorteMex.ew.track.PerformanceMonitorBean;
import cn.DorteMex.ew.track.Tracker;
import cn.DorteMex.ew.util.LogUtil;

import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

public class WebViewCachePool {

    /**
     * Holds the application context from the first getInstance call; initWebSetting reads it for
     * the transparent background colour.
     */
    private WeakReference<Context> contextWeakReference;
    private static WebViewCachePool webViewCachePool;
    /**
     * Views returned through destory and reset by initWebViewAndUse; getUnPreLoadWebView reuses
     * them before anything in the ready list.
     */
    private List<THWebview> recyclerWebViewList;
    /**
     * Views handed out by getWebView; getPreLoadWebView does not add to it, and hasWebViewInUsed
     * reads its size to suppress idle pre-creation.
     */
    private List<THWebview> usedWebViewList;
    /**
     * Views with settings applied but no page loaded, filled by actPreInit and enterBackground.
     */
    private List<THWebview> readyWebViewList;
    /**
     * Views whose preload finished with no page waiting on them; getCanUseWebView takes from here
     * first.
     */
    private List<THWebview> preLoadedWebViewList;
    /**
     * Views that preLoadWebView has started loading and onPreloadFinish has not yet moved.
     */
    private List<THWebview> preLoadingWebViewList;

    /**
     * Caps checked by getCanPreLoadWebView: with both at 1, one preloading view or one preloaded
     * view is enough to refuse another.
     */
    private int maxPreLoadWebViewCount = 1;
    private int maxPreLoadingWebViewCount = 1;
    /**
     * Lets createWebView label only the first construction in the process with a distinct tracking
     * step.
     */
    static boolean isFirstWebView = true;

    /**
     * Total-view cap used by destory; a negative value disables the cap and every returned view is
     * recycled.
     */
    public static int maxWebViewCount = 10;

    private static boolean initComplete;

    /**
     * Marks the pool initialised when a context is given and defers creating the first view until
     * the calling thread's message queue is idle, so this needs a Looper on the calling thread.
     * Returning false from queueIdle removes the handler, so the pre-creation runs once per init
     * call.
     */
    public static void init(final Context context) {
        if (context != null) {
            initComplete = true;
        }
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                LogUtil.d("WebViewCachePool init in idle");
                WebViewCachePool.getInstance(context).actPreInit();
                return false;
            }
        });
    }

    /**
     * Sets the global cap before scheduling the same idle pre-creation as init(Context).
     */
    public static void init(final Context context, int num) {
        maxWebViewCount = num;
        init(context);
    }

    /**
     * Builds one configured view into the ready list, skipped while any view is in use so a page
     * already on screen is not slowed by construction.
     */
    private void actPreInit() {
        if (hasWebViewInUsed()) return;
        if (readyWebViewList == null) {
            readyWebViewList = new Vector<>();
        }
        LogUtil.d("WebViewCachePool view in ready 0");
        readyWebViewList.add(initWebSetting(createWebView()));
    }

    // 销毁回收池与已预热池中的WebView，释放内存
    @Deprecated
    public void enterBackground() {
        // Does nothing before init has been given a context. It first parks one usable view in the
        // ready list, which getCanUseWebView may build new. The recycled and preloaded views are
        // then snapshotted and those lists replaced with empty ones before destroying, so
        // removeFromPool inside destoryWebView finds nothing left to remove.
        if (!initComplete) return;
        LogUtil.d("WebViewCachePool enterBackground");
        getAllWebViewSize("enterBackground");
        if (readyWebViewList == null) {
            readyWebViewList = new Vector<>();
        }
        readyWebViewList.add(getCanUseWebView());
        List<THWebview> destoryWebViewList = new Vector<>();
        if (recyclerWebViewList != null) {
            LogUtil.d("WebViewCachePool enterBackground recycle webview " + recyclerWebViewList.size());
            destoryWebViewList.addAll(recyclerWebViewList);
        }
        if (preLoadedWebViewList != null) {
            LogUtil.d("WebViewCachePool enterBackground preload webview " + preLoadedWebViewList.size());
            destoryWebViewList.addAll(preLoadedWebViewList);
        }
        recyclerWebViewList = new Vector<>();
        preLoadedWebViewList = new Vector<>();
        for (int i = 0; i < destoryWebViewList.size(); i++) {
            THWebview webView = destoryWebViewList.get(i);
            if (webView != null){
                destoryWebView(webView);
            }
        }
    }

    /**
     * Double-checked singleton; only the context passed on the first call is kept, and only its
     * application context.
     */
    public static WebViewCachePool getInstance(Context context) {
        if (webViewCachePool == null) {
            synchronized (WebViewCachePool.class) {
                if (webViewCachePool == null) {
                    webViewCachePool = new WebViewCachePool();
                    webViewCachePool.contextWeakReference = new WeakReference<>(context.getApplicationContext());
                }
            }
        }
        return webViewCachePool;
    }

    private WebViewCachePool() {
    }

    /**
     * Takes a view in getCanUseWebView priority order and binds it to the caller. It gets a fresh
     * JsBridge, new chrome and view clients and the caller's context as the base of its
     * MutableContextWrapper, then is recorded as in use. The elapsed time, including any fresh
     * construction, is tracked as a performance step.
     */
    public THWebview getWebView(Context context) {
        long startTime = SystemClock.uptimeMillis();
        THWebview webView = getCanUseWebView();
        LogUtil.d("WebViewCachePool getCanUseWebView webview is null ? " + (webView == null));
        if (usedWebViewList == null) {
            usedWebViewList = new Vector<>();
        }
        JsBridge jsBridge = JsBridge.loadModule();
        webView.setJsBridge(jsBridge);
        webView.getJsBridge().onInitPreLoadeContext(context, webView);
        webView.setWebChromeClient(new CommonWebChromeClient(jsBridge));
        webView.setWebViewClient(new CommonWebViewClient(jsBridge));
        // A view taken while still preloading already received CommonJsInterface in
        // getPreLoadWebView, so it is only added for the other types.
        if (!webView.getWebviewType().equals(THWebview.TYPE_PRELOADING)) {
            webView.addJavascriptInterface(new CommonJsInterface(webView), "CommonJsInterface");
        }
        // The cast holds for views built by createWebView, which wraps the SDK context in a
        // MutableContextWrapper; swapping the base lets a pooled view serve whichever Activity
        // asks next.
        MutableContextWrapper contextWrapper = (MutableContextWrapper) webView.getContext();
        contextWrapper.setBaseContext(context);
        usedWebViewList.add(webView);

        long duration = SystemClock.uptimeMillis() - startTime;
        LogUtil.d("WebViewCachePool getView duration = " + duration);
        PerformanceMonitorBean webPerformanceMonitorBean = new PerformanceMonitorBean();
        webPerformanceMonitorBean.setDuration(duration);
        webPerformanceMonitorBean.setStep("webview预初始化时间");
        webPerformanceMonitorBean.setWebviewType(webView.getWebviewType());
        webPerformanceMonitorBean.setWebViewInstant(String.valueOf(webView.hashCode()));
        webPerformanceMonitorBean.setWebviewUA(EWSDK.getInstance().getWebViewUA(webView));
        Tracker.getInstance().trackForWebPerformanceMonitor(webPerformanceMonitorBean);
        LogUtil.i("WebViewCachePool: getWebView " + webView.hashCode());
        return webView;
    }

    /**
     * Supplies a view for preloading, or null when the preloading or preloaded cap is reached. It
     * is wired like getWebView but is not added to usedWebViewList; the caller is expected to hand
     * it to preLoadWebView, which puts it in the preloading list.
     */
    public THWebview getPreLoadWebView(Context context) {
        if (preLoadingWebViewList == null) {
            preLoadingWebViewList = new Vector<>();
        }
        long startTime = SystemClock.uptimeMillis();
        THWebview webView = getCanPreLoadWebView();
        LogUtil.d("WebViewCachePool getPreLoadWebView webview is null ? " + (webView == null));
        // 预热数量已达上限时不再预加载
        if (null == webView) {
            return null;
        }
        JsBridge jsBridge = JsBridge.loadModule();
        webView.setJsBridge(jsBridge);
        webView.getJsBridge().onInitPreLoadeContext(context, webView);
        webView.setWebChromeClient(new CommonWebChromeClient(jsBridge));
        webView.setWebViewClient(new CommonWebViewClient(jsBridge));
        webView.addJavascriptInterface(new CommonJsInterface(webView), "CommonJsInterface");
        MutableContextWrapper contextWrapper = (MutableContextWrapper) webView.getContext();
        contextWrapper.setBaseContext(context);
        LogUtil.i("WebViewCachePool: createWebView getWebView " + webView.getUrl());

        long duration = SystemClock.uptimeMillis() - startTime;
        LogUtil.d("WebViewCachePool getView duration = " + duration);
        PerformanceMonitorBean webPerformanceMonitorBean = new PerformanceMonitorBean();
        webPerformanceMonitorBean.setDuration(duration);
        webPerformanceMonitorBean.setStep("webview预初始化时间");
        webPerformanceMonitorBean.setWebviewType(webView.getWebviewType());
        webPerformanceMonitorBean.setWebviewUA(EWSDK.getInstance().getWebViewUA(webView));
        webPerformanceMonitorBean.setWebViewInstant(String.valueOf(webView.hashCode()));
        Tracker.getInstance().trackForWebPerformanceMonitor(webPerformanceMonitorBean);

        LogUtil.i("WebViewCachePool: getPreLoadWebView " + webView.hashCode());
        return webView;
    }

    /**
     * True when at least one finished preload is waiting, which getCanUseWebView would hand out
     * first.
     */
    public boolean hasPreloadedWebView() {
        if (preLoadedWebViewList != null && preLoadedWebViewList.size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns a view from use. The total is counted after the view leaves usedWebViewList, so it
     * does not count itself. For example, with maxWebViewCount 10 and 9 other pooled views, it is
     * reset and recycled; with 10 others it is destroyed.
     */
    public void destory(THWebview webView, String namespace) {
        usedWebViewList.remove(webView);

        if (recyclerWebViewList == null) {
            recyclerWebViewList = new Vector<>();
        }

        int allWebViewSize = getAllWebViewSize("onDestroy");
        if (allWebViewSize < maxWebViewCount || maxWebViewCount < 0) {
            initWebViewAndUse(webView, namespace);
            recyclerWebViewList.add(webView);
        } else {
            destoryWebView(webView);
        }
    }

    /**
     * Called when a preload completes. The start time is reported once and then zeroed, so a
     * repeated call does not report again.
     */
    public void onPreloadFinish(THWebview webView) {
        if (webView.getProLoadStartTime() != 0) {
            PerformanceMonitorBean webPerformanceMonitorBean = new PerformanceMonitorBean();
            webPerformanceMonitorBean.setDuration(SystemClock.uptimeMillis() - webView.getProLoadStartTime());
            webPerformanceMonitorBean.setStep("webview预热");
            webPerformanceMonitorBean.setResList(null);
            webPerformanceMonitorBean.setWebviewType(webView.getWebviewType());
            webPerformanceMonitorBean.setWebViewInstant(String.valueOf(webView.hashCode()));
            webPerformanceMonitorBean.setWebviewUA(EWSDK.getInstance().getWebViewUA(webView));
            Tracker.getInstance().trackForWebPerformanceMonitor(webPerformanceMonitorBean);
            LogUtil.i("WebViewCachePool: preload time" + (SystemClock.uptimeMillis() - webView.getProLoadStartTime()));
            webView.setProLoadStartTime(0);
        }
        if (preLoadedWebViewList == null) {
            preLoadedWebViewList = new Vector<>();
        }
        if (preLoadingWebViewList == null) {
            preLoadingWebViewList = new Vector<>();
        }
        // 有监听则直接回调，否则移入已预热池
        if (webView.getOnH5LoadListener() != null) {
            LogUtil.i("WebViewCachePool 现场预热执行proloading的onH5Load");
            webView.getOnH5LoadListener().onH5Load();
        } else {
            LogUtil.i("WebViewCachePool 预热备用从预热中移动到已预热");
            preLoadingWebViewList.remove(webView);
            // PreLoadingList -> PreLoadedList 迁移操作
            preLoadedWebViewList.add(webView);
        }

        LogUtil.i("WebViewCachePool: preload end webview" + webView.hashCode());
    }

    /**
     * Sums the sizes of all five lists, treating a missing list as 0, and logs each with the flag
     * appended. For example, 1 preloading, 0 preloaded, 2 used, 1 ready and 3 recycled gives 7.
     */
    public int getAllWebViewSize(String flag) {
        if (TextUtils.isEmpty(flag)) flag = "";
        int webViewSize = 0;
        if (preLoadingWebViewList != null) {
            LogUtil.d("WebViewCachePool size info preLoading: " + preLoadingWebViewList.size() + flag);
            webViewSize += preLoadingWebViewList.size();
        } else {
            LogUtil.d("WebViewCachePool size info preLoading: 0" + flag);
        }
        if (preLoadedWebViewList != null) {
            LogUtil.d("WebViewCachePool size info preLoaded: " + preLoadedWebViewList.size() + flag);
            webViewSize += preLoadedWebViewList.size();
        } else {
            LogUtil.d("WebViewCachePool size info preLoaded: 0" + flag);
        }
        if (usedWebViewList != null) {
            LogUtil.d("WebViewCachePool size info used: " + usedWebViewList.size() + flag);
            webViewSize += usedWebViewList.size();
        } else {
            LogUtil.d("WebViewCachePool size info used: 0" + flag);
        }
        if (readyWebViewList != null) {
            LogUtil.d("WebViewCachePool size info ready: " + readyWebViewList.size() + flag);
            webViewSize += readyWebViewList.size();
        } else {
            LogUtil.d("WebViewCachePool size info ready: 0" + flag);
        }
        if (recyclerWebViewList != null) {
            LogUtil.d("WebViewCachePool size info recycle: " + recyclerWebViewList.size() + flag);
            webViewSize += recyclerWebViewList.size();
        } else {
            LogUtil.d("WebViewCachePool size info recycle: 0" + flag);
        }

        return webViewSize;
    }

    public int getAllWebViewSize() {
        return getAllWebViewSize("");
    }

    /**
     * Unlinks the view from every list first, so no pool can hand out a destroyed view. It then
     * blanks and stops the page, detaches it from its parent, drops clients, JavaScript, history,
     * cache, bridge and interface, and finally calls destroy.
     */
    public void destoryWebView(THWebview webView) {
        LogUtil.i("JsBridgeDebug WebViewCachePool destoryWebView webView is " + webView.hashCode());
        removeFromPool(webView);
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        // Each load call is mirrored to the analytics SDK's hook with the same arguments; the same
        // pairing recurs wherever a page is loaded.
        JSHookAop.loadDataWithBaseURL(webView, null, "", "text/html", "utf-8", null);
        webView.stopLoading();
        ViewGroup vg = ((ViewGroup) webView.getParent());
        if (vg != null) {
            vg.removeView(webView);
        }

        // release resources to make a webview empty
        webView.resetStatus();
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.removeAllViews();
        webView.clearCache(true);
        if (webView.getJsBridge() != null) {
            webView.getJsBridge().release();
        }
        webView.removeJavascriptInterface("CommonJsInterface");
        webView.destroy();
    }

    /**
     * Removes the view from whichever lists hold it; a null view or a list never created is
     * skipped.
     */
    private void removeFromPool(THWebview webView) {
        if (null != webView) {
            if (readyWebViewList != null) {
                readyWebViewList.remove(webView);
            }
            if (usedWebViewList != null) {
                usedWebViewList.remove(webView);
            }
            if (recyclerWebViewList != null) {
                recyclerWebViewList.remove(webView);
            }

            if (preLoadedWebViewList != null) {
                preLoadedWebViewList.remove(webView);
            }

            if (preLoadingWebViewList != null) {
                preLoadingWebViewList.remove(webView);
            }
        }


    }

    /**
     * Resets a returned view for reuse while keeping its settings. sessionStorage is cleared
     * through a javascript: URL while the old page is still loaded, then the view navigates to
     * about:blank. Clients, bridge and both the caller's namespace interface and CommonJsInterface
     * are removed, and the view is detached so it can join another layout.
     */
    private void initWebViewAndUse(THWebview webView, String namespace) {
        LogUtil.i("JsBridgeDebug WebViewCachePool recycle webView is " + webView.hashCode());
        webView.loadUrl("javascript:sessionStorage.clear()");
        JSHookAop.loadUrl(webView, "javascript:sessionStorage.clear()");
        webView.loadUrl("about:blank");
        JSHookAop.loadUrl(webView, "about:blank");
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.setJsBridge(null);
        if (namespace != null)
            webView.removeJavascriptInterface(namespace);
        webView.removeJavascriptInterface("CommonJsInterface");
        ViewGroup vg = ((ViewGroup) webView.getParent());
        if (vg != null) {
            vg.removeView(webView);
        }
        webView.clearHistory();
        webView.clearCache(true);
        webView.resetStatus();
    }

    // 依次取已预热、预热中、回收、就绪的WebView，均没有则新建
    private THWebview getCanUseWebView() {
        // Preloaded views are typed TYPE_PRELOAD. Views taken mid-preload are typed
        // TYPE_PRELOADING with hasPreloaded reset. Anything else comes from getUnPreLoadWebView.
        THWebview webView;

        // 取主动预热的-复用
        if (preLoadedWebViewList != null && preLoadedWebViewList.size() > 0) {
            LogUtil.d("WebViewCachePool push a preLoadedWeb");
            webView = preLoadedWebViewList.remove(0);
            webView.setWebviewType(THWebview.TYPE_PRELOAD);
        } else if (preLoadingWebViewList != null && preLoadingWebViewList.size() > 0) {
            webView = preLoadingWebViewList.remove(0);
            webView.setWebviewType(THWebview.TYPE_PRELOADING);
            webView.setHasPreloaded(false);
            LogUtil.d("WebViewCachePool push a preLoadingWeb");
        } else {
            webView = getUnPreLoadWebView();
        }

        return webView;
    }

    /**
     * Prefers a recycled view, then a ready one, both typed TYPE_PREINIT and taken from the head
     * of their list. With both empty, a view is built and typed TYPE_DEFAULT; it goes straight to
     * the caller and is not added to readyWebViewList.
     */
    private THWebview getUnPreLoadWebView() {
        THWebview webView;
        // 取回收
        if (recyclerWebViewList != null && recyclerWebViewList.size() != 0) {
            LogUtil.d("WebViewCachePool has 1+ recyclerWebViews");
            webView = recyclerWebViewList.get(0);
            webView.setWebviewType(THWebview.TYPE_PREINIT);
            recyclerWebViewList.remove(0);
        } else {
            // 取就绪
            if (readyWebViewList != null && readyWebViewList.size() != 0) {
                LogUtil.d("WebViewCachePool has 0 recyclerWebView and 1+ readyWebViews");
                webView = readyWebViewList.get(0);
                webView.setWebviewType(THWebview.TYPE_PREINIT);
                readyWebViewList.remove(0);
            } else {
                // 回收、就绪缓存均没有，默认创建
                LogUtil.d("WebViewCachePool has 0 recyclerWebView and 0 readyWebView");
                webView = initWebSetting(createWebView());
                webView.setWebviewType(THWebview.TYPE_DEFAULT);
                if (readyWebViewList == null) {
                    readyWebViewList = new Vector<>();
                }
            }
        }
        return webView;
    }

    /**
     * Refuses when either cap is already met, otherwise takes a non-preloaded view. With the
     * default caps of 1, an empty preloading list but one preloaded view still returns null.
     */
    private THWebview getCanPreLoadWebView() {
        // 预热中数量已达上限
        if (preLoadingWebViewList != null && preLoadingWebViewList.size() >= maxPreLoadingWebViewCount) {
            return null;
        }

        // 已预热数量已达上限
        if (preLoadedWebViewList != null && preLoadedWebViewList.size() >= maxPreLoadWebViewCount) {
            return null;
        }

        return getUnPreLoadWebView();
    }

    /**
     * Times only the THWebview constructor and reports it. The first view built in the process is
     * reported under a separate step name, after which the static flag is cleared.
     */
    private THWebview createWebView() {
        long start = SystemClock.uptimeMillis();
        THWebview webView = new THWebview(new MutableContextWrapper(EWSDK.getInstance().getContext()));
        PerformanceMonitorBean webPerformanceMonitorBean = new PerformanceMonitorBean();
        webPerformanceMonitorBean.setDuration(SystemClock.uptimeMillis() - start);
        webPerformanceMonitorBean.setStep(isFirstWebView ? "初建webview" : "创建WebView");
        webPerformanceMonitorBean.setH5ResIsDefault(false);
        webPerformanceMonitorBean.setWebviewType(webView.getWebviewType());
        webPerformanceMonitorBean.setWebViewInstant(String.valueOf(webView.hashCode()));
        webPerformanceMonitorBean.setWebviewUA(EWSDK.getInstance().getWebViewUA(webView));
        Tracker.getInstance().trackForWebPerformanceMonitor(webPerformanceMonitorBean);

        if (isFirstWebView) isFirstWebView = false;
        LogUtil.i("WebViewCachePool: 创建WebView" + webView.hashCode());
        return webView;
    }

    /**
     * Applies the shared layout, appearance and WebSettings to a new view and returns the same
     * instance for chaining.
     */
    private THWebview initWebSetting(THWebview webView) {
        LogUtil.d("WebViewCachePool initWebSetting");
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        webView.setBackgroundColor(ContextCompat.getColor(contextWeakReference.get(), android.R.color.transparent));
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        // A full UA from the SDK replaces the default; otherwise a configured suffix, or failing
        // that an app version marker, is appended to the default UA.
        if (!TextUtils.isEmpty(EWSDK.getInstance().getUA())) {
            webSettings.setUserAgentString(EWSDK.getInstance().getUA());
        } else if (!TextUtils.isEmpty(EWSDK.getInstance().getUaSuffix())) {
            webSettings.setUserAgentString(webSettings.getUserAgentString() + EWSDK.getInstance().getUaSuffix());
        } else {
            //附加User-Agent 版本号
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " tuhuAndroid " + EWSDK.getInstance().getVersionName() + "_Plus");
        }
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCachePath(EWSDK.getInstance().getContext().getCacheDir().getAbsolutePath());
        // 1024 * 1024 * 80 = 83,886,080 bytes, an 80 MiB application cache limit.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 80);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        CookieManager.getInstance().setAcceptCookie(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Third-party cookie acceptance and the mixed-content mode are only set from API 21 up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            webSettings.setMixedContentMode(2);
        }
        WebView.setWebContentsDebuggingEnabled(false);
        Tracker.getInstance().showUpX5WebView(webView, true);

        LogUtil.i("WebViewCachePool: createWebView end ");
        return webView;
    }

    /**
     * Starts a preload. The start time feeds onPreloadFinish and the listener is cleared so a
     * finished preload lands in the preloaded pool. An empty url falls back to the bundled public
     * package page, and the tracked flag is "0" for that fallback and "1" for a given url. The
     * view is marked preloading and appended to the preloading list; the load itself completes
     * asynchronously.
     */
    public void preLoadWebView(THWebview webView, String url) {
        webView.setProLoadStartTime(SystemClock.uptimeMillis());
        webView.setOnH5LoadListener(null);

        ResLockManager.getInstance().lockWebView(webView.hashCode());
        if (TextUtils.isEmpty(url)) {
            String mPublicPackageHtmlPath = String.format("%s%s%s%s%s", "file://", "/android_asset/www/", "public", File.separator, "index.html");
            webView.setPreLoadUrl(mPublicPackageHtmlPath);
            webView.loadUrl(mPublicPackageHtmlPath);
            JSHookAop.loadUrl(webView, mPublicPackageHtmlPath);
            Tracker.getInstance().actWorkFlowTrack(
                    "加载公共包", webView.hashCode() + "", mPublicPackageHtmlPath,
                    "", 0, "", "","0","","");
            LogUtil.i("WebViewCachePool: preload url = " + mPublicPackageHtmlPath);
        } else {
            webView.setPreLoadUrl(url);
            webView.loadUrl(url);
            JSHookAop.loadUrl(webView, url);
            Tracker.getInstance().actWorkFlowTrack("加载公共包", webView.hashCode() + "", url, "", 0, "", "","1","","");
            LogUtil.i("WebViewCachePool: preload url = " + url);
        }
        webView.setPreloading(true);
        if (preLoadingWebViewList == null) {
            preLoadingWebViewList = new Vector<>();
        }
// PreLoadingList
        preLoadingWebViewList.add(webView);
        LogUtil.i("WebViewCachePool: preload start webview = " + webView.hashCode());
    }

    /**
     * Records the config's "public" entry version on the view, or an empty string when there is no
     * such entry, then preloads the URL that getUrl derives from the same config.
     */
    public void preLoadWebView(THWebview webView) {
        ResLockManager.getInstance().lockWebView(webView.hashCode());
        WebViewPlusConfigEntity config = EWSDK.getInstance().getEWConfig();
        String version = "";
        if(config.getConfigureMap().get("public")!=null){
            version = config.getConfigureMap().get("public").getVersion();
        }
        LogUtil.i("JsBridgeDebug PubVersion check Pool，PreLoadPubVersion="+version);
        webView.setPreLoadPubVersion(version);
        preLoadWebView(webView, getUrl(config));
    }

    public String getUrl(WebViewPlusConfigEntity entity) {
        String mPublicPackageHtmlPath;

        if (entity == null || TextUtils.isEmpty(entity.getLocalPathUrl())) {
            mPublicPackageHtmlPath = String.format("%s%s%s%s%s", "file://", "/android_asset/www/", "public", File.separator, "index.html");
        } else {
            if (!EwConfig.COMPATIBLE_MULTI_STRUCTURES_LOAD) {
                mPublicPackageHtmlPath = String.format("%s%s", "file://", entity.getLocalPathUrl());
            } else {
                // 兼容 目录下有多个业务包的情况：业务包根目录有index.html时直接作为入口
                String businessName = BusinessPackageHelper.getBusinessNameFromConfig(entity);

                if (!TextUtils.isEmpty(businessName)) {
                    int status = EWSDK.getInstance().getEWCurrentStatus();

                    if (status == 1) {
                        // 缓存模式：检查缓存中是否有该业务包的根层级index.html，如果有则直接加载
                        if (BusinessPackageHelper.hasBusinessIndexHtmlInCache(businessName)) {
                            mPublicPackageHtmlPath = BusinessPackageHelper.buildCacheBusinessIndexUrl(businessName);
                            LogUtil.i("JsBridgeDebug 缓存模式：业务包有index.html，直接加载: " + mPublicPackageHtmlPath);
                        } else {
                            mPublicPackageHtmlPath = String.format("%s%s", "file://", entity.getLocalPathUrl());
                            LogUtil.i("JsBridgeDebug 缓存模式：业务包没有index.html，使用原有逻辑: " + mPublicPackageHtmlPath);
                        }
                    } else {
                        //  Assets模式检查Assets中是否有该业务包的根层级index.html，如果有则直接加载
                        if (BusinessPackageHelper.hasBusinessIndexHtmlInAssets(businessName)) {
                            mPublicPackageHtmlPath = BusinessPackageHelper.buildAssetsBusinessIndexUrl(businessName);
                            LogUtil.i("JsBridgeDebug Assets模式：业务包有index.html，直接加载: " + mPublicPackageHtmlPath);
                        } else {
                            mPublicPackageHtmlPath = String.format("%s%s", "file://", entity.getLocalPathUrl());
                            LogUtil.i("JsBridgeDebug Assets模式：业务包没有index.html，使用原有逻辑: " + mPublicPackageHtmlPath);
                        }
                    }
                } else {
                    // 无法获取业务包名，使用原有逻辑
                    mPublicPackageHtmlPath = String.format("%s%s", "file://", entity.getLocalPathUrl());
                }
            }
        }
        return mPublicPackageHtmlPath;
    }

    /**
     * Used by actPreInit to skip idle pre-creation while any view handed out by getWebView has not
     * come back through destory.
     */
    public boolean hasWebViewInUsed() {
        if (usedWebViewList != null && usedWebViewList.size() > 0) {
            LogUtil.d("WebViewCachePool 有EW页面弹出，首页不触发预热");
            return true;
        }
        return false;
    }


}
