/*
 * Hosts a CommonWebView in a fragment, decides whether that WebView must load its URL or can reuse
 * a preloaded page, and sends business and environment data to the H5 page once both the page and
 * the fragment view are ready. onCreate captures timing and launch arguments. onCreateView builds
 * the WebView and starts loadData, or waits on ResLockManager while the public package is being
 * renamed. onViewCreated binds the client callbacks and marks the view as created. Load state,
 * timing fields and the resource list from CommonWebViewClient feed trackForWebPerformanceMonitor,
 * and onDestroy reports the PV, releases locks, queues preloading of another pooled WebView and
 * hands this one back to WebViewCachePool.
 */
package cn.DorteMex.bridge.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.DorteMex.bridge.JSMakeUICallback;
import cn.DorteMex.bridge.container.lifecycle.ActivityResultCallback;
import cn.DorteMex.bridge.container.lifecycle.PermissionResultCallback;
import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.container.lifecycle.WebLifeCycleImpl;
import cn.DorteMex.bridge.jsbridge.JBUtils;
import cn.DorteMex.bridge.preload.WebViewCachePool;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.bridge.util.StringUtil;
import cn.DorteMex.ew.EwConfig;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.manage.EwSharePrefUtil;
import cn.DorteMex.ew.manage.PubRenameListener;
import cn.DorteMex.ew.manage.ResLockManager;
import cn.DorteMex.ew.track.PerformanceMonitorBean;
import cn.DorteMex.ew.track.Tracker;
import cn.DorteMex.ew.track.TrackerUtil;
import cn.DorteMex.ew.util.LogUtil;
import cn.tuhu.enhancewebview.R;

import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 承载CommonWebView的Fragment基类
 */
public abstract class CommonWebViewFragment extends Fragment implements PageLoadInterface {
    final String TAG = CommonWebViewFragment.class.getSimpleName();
    protected View mView;
    /**
     * Filled lazily from the "WebViewPlusConfig" argument by trackForWebPerformanceMonitor. On a
     * freshly built WebView that first call happens in onCreateView, so the config is normally
     * present when onViewCreated reads it.
     */
    protected WebViewPlusConfigEntity mConfig;
    protected WebLifeCycleImpl webLifeCycle;
    /**
     * Set in onViewCreated only when the WebView's client is a CommonWebViewClient; addH5PV uses
     * it to detach the PV callback.
     */
    private CommonWebViewClient webViewClient;
    /**
     * 自定义webview对象
     */
    protected CommonWebView commonWebView;
    protected Activity mActivity;
    private View view;
    /**
     * URL that addH5PV reports as a PV on destroy. The PV callback sets it to originUrl for a
     * non-oversea page, and clears it for an oversea page whose PV was already sent.
     */
    private String lastUrl;
    private String originUrl;
    private boolean isUpgraded;

    /**
     * Returns the "instanceId" argument; it stays an empty string when the fragment has no
     * arguments, and is null when the key is absent.
     */
    public String getActivityInstanceId() {
        return activityInstanceId;
    }

    private String activityInstanceId = "";
    /**
     * Guards preloadAnother so the idle-time preload is queued at most once per fragment.
     */
    boolean isPreAnother;
    /**
     * Uptime at which loading was held back because the public package was being renamed.
     */
    private long pauseStartTime;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startTime uses uptime, so durations are unaffected by wall-clock changes; pageStartTime
        // uses wall-clock time and is passed to getBizData in sendDataEvent.
        startTime = SystemClock.uptimeMillis();
        pageStartTime = System.currentTimeMillis();
        pageCreated(startTime);
        if (getArguments() != null) {
            activityInstanceId = getArguments().getString("instanceId");
            scene = getArguments().getString("loadType");
            isLatest = getArguments().getBoolean("isLatest",false);
            String typeStr = getArguments().getString("isUpgraded");
            if ("1".equals(typeStr)) {
                dataSource = "upgraded";
            }
            // sourceElement sets contentType only when it is non-empty, and a "pushsource" key
            // checked afterwards overrides it, so a push launch is tagged "推送" whatever
            // sourceElement holds.
            if (getArguments().containsKey("sourceElement") && !TextUtils.isEmpty(getArguments().getString("sourceElement"))) {
                contentType = getArguments().getString("sourceElement");
            }
            if(getArguments().containsKey("pushsource")){
                contentType = "推送";
            }

        }
        LogUtil.i("JsBridgeDebug onCreate pageUrl：" + getPageUrl() + " startTime：" + startTime);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A null commonWebView means first creation. When the view is recreated, the existing
        // WebView is reused, loading is not started again, and only the context check below is
        // tracked.
        if(commonWebView == null){
            commonWebView =new CommonWebView(mActivity);
            // The listener resumes a load that was held back while the public package was being
            // renamed. It only acts if this fragment actually paused, and it unregisters itself
            // after the single resumed load, or in onDestroy if it is still the one registered.
            pubRenameListener = new PubRenameListener() {
                @Override
                public void onFinish() {
                    if(!isPubRenamePaused){
                        return;
                    }
                    LogUtil.d("JsBridgeDebug status Pub在重命名完成，继续加载");
                    loadData();
                    ResLockManager.getInstance().setPubRenameListener(null);
                }
            };
            ResLockManager.getInstance().setPubRenameListener(pubRenameListener);
            // The listener is registered before the rename check, so a rename that ends after the
            // check still reaches it. If no rename is running, loading starts at once.
            if(ResLockManager.getInstance().isPubOnRename()){
                isPubRenamePaused = true;
                pauseStartTime = SystemClock.uptimeMillis();
                LogUtil.d("JsBridgeDebug status 场景加载阻塞,Pub在重命名");
            }else {
                LogUtil.d("JsBridgeDebug status Pub可用，直接加载");
                loadData();
            }
            // tType records which engine was initialised: an X5 extension present means the X5
            // WebView, otherwise the system WebView. The tracking call that follows also fills
            // mConfig, h5Url and h5ResIsDefault from the arguments.
            tType = commonWebView.getWebView().getX5WebViewExtension() != null ? "webview初始化_t0" : "系统webview初始化_t0";
            trackForWebPerformanceMonitor("webview初始化", 0);
            commonWebView.setJSMakeUiCallback(getUICallback());
        }else {
            // Compares the new container's context with the context the reused WebView was built
            // with, and tracks whether they match.
            if(container != null){
                Context context = container.getContext();
                Context webViewContext = commonWebView.getContext();
                String value = "系统恢复时_";
                if(context == webViewContext){
                    value +="上下文一致";
                }else {
                    value +="上下文不一致";
                }
                Tracker.getInstance().actWorkFlowTrack("系统恢复时WebView状态检查",
                        "否",
                        getUrl(),
                        value,
                        0.0f,"","","","","");
            }
        }
        // Set on every view creation. A reload restarts all three timers and sets isReload, so
        // later tracking tags each step as "restart_t0". onDestroy clears this listener.
        commonWebView.getWebView().setReloadListener(new THWebview.reloadListener() {
            @Override
            public void onReload() {
                startTime = SystemClock.uptimeMillis();
                pageStartTime = System.currentTimeMillis();
                startLoadUrlTime = SystemClock.uptimeMillis();
                isReload = true;
                LogUtil.i("JsBridgeDebug onReload pageUrl：" + getPageUrl() + " startTime：" + startTime);
            }
        });
        //只有在子类定义了布局ID，才会添加到视图树中
        final int layoutId = getLayoutResource();
        // With a layout containing R.id.ll_content, the WebView is first removed from any old
        // parent, because addView throws when the child already has a parent. A layout without
        // that id is inflated but not returned, and the bare WebView becomes the fragment view.
        if (layoutId > 0) {
            view = inflater.inflate(layoutId, container, false);
            FrameLayout llContent = view.findViewById(R.id.ll_content);
            if (llContent != null) {
                if (commonWebView.getParent() != null) {
                    ((ViewGroup) commonWebView.getParent()).removeView(commonWebView);
                }
                llContent.addView(commonWebView);
                return view;
            }
        }
        return commonWebView;
    }

    /**
     * Assigned in onViewCreated, so getWebView and getCommonWebViewClient return null before that.
     */
    private WebView webView;


    /**
     * 开始加载时间，区别与Fragment标准生命周期onCreated
     */
    private long startTime;

    /**
     * Zero until setEndTime is called; onDestroy uses it for the resource duration only when it is
     * later than startTime.
     */
    private long endTime = 0;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Stamps the end of loading with the current uptime.
     */
    public void setEndTime() {
        this.endTime = SystemClock.uptimeMillis();
    }

    //加载场景
    private String scene;

    //页面是否有效
    private boolean isValid = true;
    /**
     * 页面是否失效原因
     */
    private String invalidReason;

    /**
     * 数据来源，页面升级时为upgraded
     */
    private String dataSource;

    /**
     * 是否是最新的页面
     */
    private boolean isLatest;
    /**
     * Copied from the "h5Url" argument on each trackForWebPerformanceMonitor call. sendDataEvent
     * and onPause read it, so it is null until the first tracking call.
     */
    String h5Url;
    private boolean h5ResIsDefault;

    /**
     * Set when the "h5_loadEnd" step is tracked; onPause uses it to decide whether the first pause
     * counts as a cancelled load.
     */
    boolean isLoadEnd;


    /**
     * Becomes true once the first onPause has been handled, so the cancel and invisibility
     * tracking in onPause runs only once.
     */
    boolean isFirstPause;

    private boolean isReload = false;

    /**
     * 开始加载url时间
     */
    private long startLoadUrlTime;

    /**
     * Engine tag for tracking: set in onCreateView from the WebView type, and replaced by
     * "restart_t0" after a reload.
     */
    String tType;

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    public String getInvalidReason() {
        return invalidReason;
    }

    public void setInvalidReason(String invalidReason) {
        this.invalidReason = invalidReason;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    private ActivityResultCallback callback;

    public ActivityResultCallback getActivityResultCallback() {
        return callback;
    }

    public void setActivityResultCallback(ActivityResultCallback callback) {
        this.callback = callback;
    }

    private PermissionResultCallback permissionCallback;

    public void setPermissionCallback(PermissionResultCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }


    private WebSettings settings;
    private boolean isX5Core;

    /**
     * 子类返回布局ID，布局中包含R.id.ll_content时CommonWebView加入其中；返回0则直接使用CommonWebView
     */
    protected abstract int getLayoutResource();

    /**
     * URL passed to the WebView; loadData compares it with the preload URL.
     */
    protected abstract String getUrl();
    protected abstract String getPageUrl();
    protected abstract String getPageTrackUrl();

    /**
     * Public-package version read from mConfig in onViewCreated. Tracking labels use it, and
     * preloadAnother tags the next pooled WebView with it.
     */
    private String pubVersion;

    private String version;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.i("JsBridgeDebug trackForWeb pageUrl：/enhancedWebView step：onViewCreated");
        this.mView = view;
        // pubVersion and version stay empty when the configure map has no entry for "public" or
        // for the "h5Url" argument. Both are appended to tracking labels.
        if(mConfig != null && mConfig.getConfigureMap() != null){
            pubVersion =  mConfig.getConfigureMap().get("public") != null ? mConfig.getConfigureMap().get("public").getVersion() : "";
            String h5Url = getArguments().getString("h5Url");
            version = mConfig.getConfigureMap().get(h5Url) != null ? mConfig.getConfigureMap().get(h5Url).getVersion() : "";
        }
        webView = commonWebView.getWebView();
        LogUtil.i("JsBridgeDebug webView is " + webView.hashCode());
        LogUtil.i("JsBridgeDebug url is " + getUrl());
        webLifeCycle = commonWebView.getWebLifeCycle();
        // EW status 1 is logged as cache. In that state the page's resource folder is locked here,
        // and onDestroy releases it because lockFolder is set.
        LogUtil.d("JsBridgeDebug status 业务场景加载开始 ew status=" + (EWSDK.getInstance().getEWCurrentStatus() == 1 ? "cache" : "asset"));
        if(EWSDK.getInstance().getEWCurrentStatus() == 1){
            lockFolder = true;
            LogUtil.d("JsBridgeDebug status lock url="+mConfig.getH5Url());
            ResLockManager.getInstance().lockFolder(mConfig.getH5Url());
        }
        setWebViewSetting();
        if(webLifeCycle != null){
            LogUtil.i("JsBridgeDebug:  PRE_LOAD_SUCCESS：" + true);
            startLoadUrlTime = SystemClock.uptimeMillis();
            // startLoadUrlTime, taken just above, is the base for the page-started delay reported
            // by the callback below.
            if (webView.getWebViewClient() instanceof CommonWebViewClient) {
                webViewClient = (CommonWebViewClient)webView.getWebViewClient();
            }
            if (webViewClient instanceof CommonWebViewClient) {
                webViewClient.setStartTime(startLoadUrlTime);
                webViewClient.setPageStartedCallback(new OnPageStartedCallback() {
                    @Override
                    public void onPageStarted() {
                        // Arguments are read when the page starts rather than now. "兜底" marks the
                        // default (fallback) resources and "缓存" marks cached ones.
                        boolean useFallback = getArguments().getBoolean("h5ResIsDefault", false);
                        String url = getArguments().getString("h5Url");
                        Tracker.getInstance().actWorkFlowTrack("页面开始加载",
                                useFallback ? "兜底" : "缓存",
                                url,
                                "",
                                SystemClock.uptimeMillis() - startLoadUrlTime,
                                "","","EW",pubVersion,url+"_"+version);
                        trackForWebPerformanceMonitor("webviewLoadBefore", SystemClock.uptimeMillis());
                    }
                });
                if(getArguments() != null){
                    isUpgraded = TextUtils.equals("1", getArguments().getString("isUpgraded"));
                }
                if(getArguments() != null){
                    originUrl = getArguments().getString("originUrl");
                }
                // The PV callback is installed only for upgraded pages, with originUrl as the URL
                // to report.
                if(isUpgraded){
                    webViewClient.setPvCallback(new PVCallback() {
                        @Override
                        public void onPV(String url, boolean isOversea) {
                            if(TextUtils.equals(url,"about:blank")) //about:blank 不上报PV
                                return;
                            // An oversea page has its PV for originUrl sent immediately, and
                            // lastUrl is cleared so onDestroy does not send it again. Otherwise
                            // originUrl is kept for addH5PV.
                            if(isOversea){
                                lastUrl = "";
                                Tracker.getInstance().actPVTrack(originUrl, getArguments());
                            }else {
                                lastUrl = originUrl;
                            }
                        }
                    });
                }
            }
        }
        // The subclass hook runs before sendH5Data, so it precedes any data send that was waiting
        // for the view.
        onParentViewCreated();
        sendH5Data();
        // Read here for the WebView instance tag that onDestroy reports.
        isX5Core = QbSdk.isX5Core();
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * 发送数据给H5（分两种情况）
     */
    public void sendH5Data() {
        if (needSendDataEvent) {
            sendDataEvent(); //场景1：H5先于视图创建加载完成，补发数据
            needSendDataEvent = false;
        }
        isViewCreated = true; //场景2：之后onH5Load触发时直接发送
    }

    /**
     * Set when onH5Load fires, or a preloaded page is reused, before the view exists; sendH5Data
     * consumes it once.
     */
    public boolean needSendDataEvent = false;
    public boolean isViewCreated = false;
    /**
     * True when onViewCreated locked the H5 folder; onDestroy releases the folder only in that
     * case.
     */
    private boolean lockFolder;

    /**
     * The lock is keyed by the WebView's hashCode, and releasePubRename in onDestroy uses the same
     * key.
     */
    private void lockPubRename() {
        ResLockManager.getInstance().lockWebView(commonWebView.getWebView().hashCode());
    }

    private void releasePubRename(){
        ResLockManager.getInstance().releaseWebView(commonWebView.getWebView().hashCode());
    }

    /**
     * Chooses one of several paths from the WebView state, each tagged in the "加载公共包" track: "2"
     * means the public-package version differs from the preload, "3" means a preloaded page with
     * another URL, "3_reload" means a preloaded page reloaded for the container structure, "4" and
     * "4_reload" cover the same cases while still preloading, and "5" means no preload. The H5
     * listener is set first, so every path that ends in onH5Load sends data.
     */
    private void loadData() {
        setOnH5LoadListener();
        // The version check comes before the preload flags, so a preloaded WebView whose
        // public-package version does not match is always reloaded, and its preload flags are left
        // as they are.
        if(!pubVersionCheck()){
            LogUtil.i("JsBridgeDebug:webView hadPreloaded but pubVersion is not preload pubVersion");
            commonWebView.getWebView().setWebviewType(THWebview.TYPE_PREINIT);
            lockPubRename();
            loadUrl();
            Tracker.getInstance().actWorkFlowTrack("加载公共包",
                    commonWebView.getWebView().hashCode()+"",
                    getUrl(),
                    "",
                    0.0f,"","","2","","");
        }else if (commonWebView.getWebView().hasPreloaded()) {
            // The flag is cleared before the URL comparison, so both sub-branches reset it.
            commonWebView.getWebView().setHasPreloaded(false);
            LogUtil.i("JsBridgeDebug : webView hadPreloaded url = " + getUrl());
            // An empty getUrl counts as a match, so the preloaded page is kept.
            if(!TextUtils.isEmpty(getUrl()) && !getUrl().equals(commonWebView.getWebView().getPreLoadUrl())){
                LogUtil.i("JsBridgeDebug : webView hadPreloaded but url is not preload url");
                commonWebView.getWebView().setWebviewType(THWebview.TYPE_PREINIT);
                lockPubRename();
                loadUrl(); //预加载的url不一致
                Tracker.getInstance().actWorkFlowTrack("加载公共包",
                        commonWebView.getWebView().hashCode()+"",
                        getUrl(),
                        "",
                        0.0f,"","","3","","");
            }else{
                commonWebView.getWebView().setWebviewType(THWebview.TYPE_PRELOAD);
                if(EwConfig.COMPATIBLE_MULTI_STRUCTURES_LOAD){
                    LogUtil.i("JsBridgeDebug : webView hadPreloaded but need reload for display");
                    lockPubRename();
                    loadUrl(); //容器结构兼容，需要重新load出页面结构
                    Tracker.getInstance().actWorkFlowTrack("加载公共包",
                            commonWebView.getWebView().hashCode()+"",
                            getUrl(),
                            "",
                            0.0f,"","","3_reload","","");
                }else{
                    LogUtil.i("JsBridgeDebug : webView hadPreloaded sendDataEvent");
                    // The preloaded page has already loaded, so onH5Load will not fire again. The
                    // data is sent from sendH5Data once the view exists, or at once if it already does.
                    if(isViewCreated){
                        sendDataEvent();
                    }else{
                        needSendDataEvent = true;
                    }
                }
            }
        }else if (commonWebView.getWebView().isPreloading()) {
            commonWebView.getWebView().setPreloading(false);
            LogUtil.i("JsBridgeDebug : webView is Preloading url = " + getUrl());
            if(!TextUtils.isEmpty(getUrl()) && !getUrl().equals(commonWebView.getWebView().getPreLoadUrl())){
                LogUtil.i("JsBridgeDebug : webView is Preloading but url is not preload url");
                commonWebView.getWebView().setWebviewType(THWebview.TYPE_PREINIT);
                lockPubRename();
                loadUrl(); //预加载的url不一致
                Tracker.getInstance().actWorkFlowTrack("加载公共包",
                        commonWebView.getWebView().hashCode()+"",
                        getUrl(),
                        "",
                        0.0f,"","","4","","");
            }else{
                // Without the compatibility flag, nothing is loaded or sent on this path; the
                // onH5Load listener set above sends the data when the preload finishes.
                commonWebView.getWebView().setWebviewType(THWebview.TYPE_PRELOADING);
                if(EwConfig.COMPATIBLE_MULTI_STRUCTURES_LOAD){//兼容多结构
                    LogUtil.i("JsBridgeDebug : webView is Preloading but need reload for display");
                    lockPubRename();
                    loadUrl(); //容器结构兼容，需要重新load出页面结构
                    Tracker.getInstance().actWorkFlowTrack("加载公共包",
                            commonWebView.getWebView().hashCode()+"",
                            getUrl(),
                            "",
                            0.0f,"","","4_reload","","");
                }
            }
        } else {
            lockPubRename();
            loadUrl();
            Tracker.getInstance().actWorkFlowTrack("加载公共包",
                    commonWebView.getWebView().hashCode()+"",
                    getUrl(),
                    "",
                    0.0f,"","","5","","");
            LogUtil.i("JsBridgeDebug : webView had not Preloaded url = " + getUrl());
        }
    }

    /**
     * Returns true only when both versions are non-empty and equal. For example, a current version
     * with an empty preload version gives false, and loadData then reloads. The current version
     * comes from EWSDK's config, not from the fragment's mConfig.
     */
    private boolean pubVersionCheck() {
        WebViewPlusConfigEntity mConfig = EWSDK.getInstance().getEWConfig();
        String curPubVersion= mConfig.getConfigureMap().get("public") != null ? mConfig.getConfigureMap().get("public").getVersion() : "";
        String preLoadVersion = commonWebView.getWebView().getPreLoadPubVersion();
        LogUtil.i("JsBridgeDebug PubVersion check，curPubVersion="+curPubVersion + "preLoadVersion = "+commonWebView.getWebView().getPreLoadPubVersion());
        return !TextUtils.isEmpty(curPubVersion) && !TextUtils.isEmpty(preLoadVersion) && curPubVersion.equals(preLoadVersion);
    }

    /**
     * Helper for subclasses: loads getUrl with extra request headers.
     */
    protected void loadUrl(HashMap<String, String> header) {
        commonWebView.loadUrl(getUrl(), header);
    }

    /**
     * Called by loadData right after lockPubRename; subclasses perform the actual load.
     */
    protected abstract void loadUrl();
    /**
     * 页面启动时间（System.currentTimeMillis）
     */
    private long pageStartTime = 0;
    /**
     * 采用被动拉取
     */
    private void setOnH5LoadListener() {
        // Replaced on every loadData call. Whichever of the page load and the view creation
        // happens last triggers sendDataEvent.
        commonWebView.getWebView().setOnH5LoadListener(new THWebview.onH5LoadListener() {
            @Override
            public void onH5Load() {
                if(isViewCreated){
                    sendDataEvent();
                }else{
                    needSendDataEvent = true;
                }
            }
        });
    }

    /**
     * Sends two messages on the same "ewDataReceiver" channel, business data first and environment
     * data second; a null result goes out as an empty string. It relies on getWebView, so callers
     * reach it only once isViewCreated is set, after onViewCreated has assigned the WebView.
     */
    private void sendDataEvent() {
        //发送数据给H5(EW流程，第一步拉取到数据)
        JSONObject envObject = EWSDK.getInstance().getDataPreLoader().getBizData(mActivity, commonWebView.getWebView().getOnH5LoadParams(), pageStartTime, commonWebView.getWebView());
        String sData = envObject == null ? "" : envObject.toString();
        LogUtil.d("JsBridgeDebug ewDataReceiver bizData = " + sData);
        JBUtils.sendMessage("ewDataReceiver", getWebView(), sData);
        TrackerUtil.trackSentDataToEW(sData);

        JSONObject envData = EWSDK.getInstance().getDataPreLoader().getEnvData(mActivity, commonWebView.getWebView().getOnH5LoadParams(),h5Url,commonWebView.getWebView());
        String sEnvData = envData == null ? "" : envData.toString();
        LogUtil.d("JsBridgeDebug ewDataReceiver envData = " + sEnvData);
        JBUtils.sendMessage("ewDataReceiver", getWebView(), sEnvData);
        TrackerUtil.trackSentDataToEW(sEnvData);
    }

    protected abstract JSMakeUICallback getUICallback();

    /**
     * 原生消息分发
     *
     * @param scheme
     * @param messageName
     * @param messageData
     */
    public void onSendMessageChanged(String scheme, String messageName, String messageData) {
        // All three arguments must be non-empty, and the scheme must contain all three substrings;
        // any other message is dropped.
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(messageName) || TextUtils.isEmpty(messageData)) {
            return;
        }
        if (scheme.contains("enhancedWebView") &&
                scheme.contains("autoHome") &&
                scheme.contains("mine")) {
            JBUtils.sendMessage(messageName, getWebView(), messageData);
        }
    }

    /**
     * 原生通知分发
     *
     * @param eventName
     * @param messageData
     */
    public void onCommonEventChanged(String eventName, String messageData) {
        // Only the event name is required; messageData is passed on as it is, even when empty or
        // null.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        JBUtils.sendMessage(eventName, getWebView(), messageData);
    }

    /**
     * Needs webLifeCycle, which onViewCreated assigns; a call before that throws
     * NullPointerException.
     */
    protected void onPageReady() {
        LogUtil.d("JsBridgeDebug CommonWebViewFragmentonPageReady");
        webLifeCycle.onCreate();
        trackForWebPerformanceMonitor("event_thappcreate", 0);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setSettings(WebSettings mSettings) {
        this.settings = mSettings;
    }

    private void setWebViewSetting() {
        // Keeps the WebView's settings object; setSettings can replace it.
        settings = webView.getSettings();
    }

    public abstract boolean onKeyDown(KeyEvent event);

    /**
     * 是否对用户隐藏，隐藏时不分发onResume/onPause
     */
    protected boolean isHiddenToUser = false;

    /**
     * Called from onViewCreated after the client callbacks are installed and before any pending
     * data is sent.
     */
    public abstract void onParentViewCreated();

    @Override
    public void onResume() {
        // The lifecycle is forwarded before super.onResume, and is skipped entirely while the page
        // is hidden from the user.
        if(!isHiddenToUser){
            if (webLifeCycle != null) {
                webLifeCycle.onResume();
            }
        }
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    public void setHiddenToUser(boolean hiddenToUser) {
        this.isHiddenToUser = hiddenToUser;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity. mActivity builds the WebView in
        // onCreateView and is passed to the data preloader.
        mActivity = (Activity) context;
    }

    /**
     * Queues a one-shot idle handler, which is removed after its first run because it returns
     * false. When it runs, it takes a WebView from WebViewCachePool, tags it with this page's
     * pubVersion, and preloads either the fixed HTML content or this page's URL, depending on
     * COMPATIBLE_MULTI_STRUCTURES_LOAD.
     */
    private void preloadAnother(){
        if(!isPreAnother){
            isPreAnother = true;
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    //主线程空闲时预加载下一个WebView
                    THWebview anotherWVPool = WebViewCachePool.getInstance(mActivity).getPreLoadWebView(mActivity.getApplicationContext());
                    if (anotherWVPool != null) {
                        LogUtil.i("JsBridgeDebug PubVersion check Common，PreLoadPubVersion="+pubVersion);
                        anotherWVPool.setPreLoadPubVersion(pubVersion);
                        if (EwConfig.COMPATIBLE_MULTI_STRUCTURES_LOAD) {
                            WebViewCachePool.getInstance(mActivity).preLoadWebView(anotherWVPool,EwConfig.DATA_TEXT_HTML_CONTEXT);
                        } else {
                            WebViewCachePool.getInstance(mActivity).preLoadWebView(anotherWVPool, getUrl());
                        }
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onPause() {
        if(!isHiddenToUser){
            if (webLifeCycle != null) {
                webLifeCycle.onPause();
            }
            final Bundle arguments = getArguments();
            // The WebView is paused when "needPauseEw" is absent or empty (as judged by
            // StringUtil.strIsNull) or equals "needPauseEw"; any other value keeps it running
            // while the fragment is paused.
            if (arguments != null && webView != null && (StringUtil.strIsNull(arguments.getString("needPauseEw")) || arguments.getString("needPauseEw").equals("needPauseEw"))) {
                webView.onPause();
            }
            // Only the first pause is tracked. If "h5_loadEnd" has not been tracked by then, the
            // load is reported as cancelled with the reason "后台运行"; isValid itself is not changed.
            if (!isFirstPause) {
                isFirstPause = true;
                if(!isLoadEnd){
                    //未加载完成时执行onPause（onResume之后）
                    setInvalidReason("后台运行");
                    //埋点（后台运行）
                    trackForWebPerformanceMonitor("loadCancel", 0);
                    pageLoadCanceled(SystemClock.uptimeMillis());
                }
                // The reported duration runs from startTime to this first pause.
                Tracker.getInstance().actWorkFlowTrack("页面不可见",
                        "",
                        "",
                        "",
                        SystemClock.uptimeMillis() - startTime,
                        "","","EW",pubVersion,h5Url+"_"+version);
            }
        }
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        //退出触发PV事件
        addH5PV();
        // Releases the hashCode-keyed lock taken in loadData, clears the reload listener and
        // removes the rename listener.
        if(commonWebView != null && commonWebView.getWebView() != null){
            releasePubRename();
            commonWebView.getWebView().setReloadListener(null);
            ResLockManager.getInstance().removePubRenameListener(pubRenameListener);
        }
        preloadAnother();//容器销毁时预加载下一个WebView
        // The resource report is sent only when the client collected at least one resource. It
        // must run before webView is set to null, because getCommonWebViewClient reads that field.
        if (mConfig != null && commonWebView != null && commonWebView.getWebView() != null && getCommonWebViewClient() != null && getCommonWebViewClient().getLoadResources() != null && !getCommonWebViewClient().getLoadResources().isEmpty()) {
            PerformanceMonitorBean monitorBean = new PerformanceMonitorBean();
            monitorBean.setPageUrl(StringUtil.getStrNotNull(h5Url));
            // endTime is used only when it is set and later than startTime. For example, startTime
            // 1000, endTime 0 and current uptime 5000 give 4000.
            monitorBean.setDuration((endTime > 0 && endTime > startTime ? endTime : SystemClock.uptimeMillis()) - startTime);
            monitorBean.setStep("webviewLoadRes");
            monitorBean.setConfig(mConfig);
            monitorBean.setH5ResIsDefault(h5ResIsDefault);
            monitorBean.setH5Url(StringUtil.getStrNotNull(h5Url));
            monitorBean.settType(tType);
            monitorBean.setInstanceId(activityInstanceId);
            monitorBean.setWebviewType(commonWebView.getWebView().getWebviewType());
            monitorBean.setWebViewInstant(String.valueOf(commonWebView.getWebView().hashCode()) + (isX5Core ? "_x5" : ""));
            monitorBean.setWebviewUA(EWSDK.getInstance().getWebViewUA(webView));
            monitorBean.setValid(isValid);  //页面是否有效
            monitorBean.setReason(invalidReason);  //页面失效原因
            monitorBean.setScene(scene); //加载场景
            monitorBean.setLatest(isLatest);
            monitorBean.setDataSource(dataSource);
            if(!TextUtils.isEmpty(contentType)){
                monitorBean.setContentType(contentType);
            }
            monitorBean.setResList(getCommonWebViewClient().getLoadResources());
            Tracker.getInstance().trackForWebPerformanceMonitor(monitorBean);
        }
        if (webLifeCycle != null) {
            webLifeCycle.onDestroy();
        }
        if (view != null || commonWebView != null) {
            LogUtil.i("JsBridgeDebug:  commonWebView.removeView");
            if (commonWebView != null) {
                if(commonWebView.getWebView() != null){
                    // Hands the WebView back to WebViewCachePool; the track reports the time since
                    // that WebView's preload started.
                    WebViewCachePool.getInstance(getContext()).destoryWebView(commonWebView.getWebView());
                    Tracker.getInstance().actWorkFlowTrack("WebView状态检查",
                            "容器销毁",
                            getUrl(),
                            "",
                            SystemClock.uptimeMillis() - commonWebView.getWebView().getProLoadStartTime(),
                            "","","","","");
                }
            }
            // webView is cleared once the WebView has been handed back. getWebView and
            // getCommonWebViewClient return null afterwards.
            webView = null;
        }
        // Releases the folder locked in onViewCreated, again using mConfig's H5 URL as the key.
        if(lockFolder){
            ResLockManager.getInstance().releaseFolder(mConfig.getH5Url());
        }
        super.onDestroy();
    }

    /**
     * 埋点（WebView加载监控），比如加载了多少资源，总时长，是否成功等
     *
     * @param step 步骤
     */
    public void trackForWebPerformanceMonitor(String step, long eventTime) {
        // Same as the three-argument form with an empty page id.
        trackForWebPerformanceMonitor(step, eventTime, "");
    }

    /**
     * 埋点（WebView加载监控），比如加载了多少资源，总时长，是否成功等
     *
     * @param step 步骤
     */
    public void trackForWebPerformanceMonitor(final String step, long endTime, String pageId) {
        // isLoadEnd is set before the argument check, so the end of loading is recorded even
        // without arguments.
        if (TextUtils.equals("h5_loadEnd", step)) isLoadEnd = true;
        //endTime为0或不晚于startTime时取当前时间
        long realEndTime = verifyEndTime(endTime);

        // Everything below needs both arguments and a config; if either is missing, nothing is
        // tracked.
        if(getArguments() != null){
            if(mConfig == null){
                mConfig = (WebViewPlusConfigEntity) getArguments().getSerializable("WebViewPlusConfig");
            }
            h5ResIsDefault = getArguments().getBoolean("h5ResIsDefault",false);
            h5Url = getArguments().getString("h5Url");
            boolean preRequest = getArguments().getBoolean("preRequest",false);
            LogUtil.i("JsBridgeDebug: "+h5Url+"  "+h5ResIsDefault);
            // After a reload every step is tagged "restart_t0", replacing the engine tag.
            tType = isReload ? "restart_t0" : tType;
            if(mConfig != null){
                PerformanceMonitorBean monitorBean = new PerformanceMonitorBean();
                monitorBean.setPageUrl(StringUtil.getStrNotNull(h5Url));
                monitorBean.setDuration(realEndTime - startTime);
                monitorBean.setConfig(mConfig);
                monitorBean.setH5ResIsDefault(h5ResIsDefault);
                monitorBean.setH5Url(StringUtil.getStrNotNull(h5Url));
                monitorBean.settType(tType);
                monitorBean.setValid(isValid);  //页面是否有效
                monitorBean.setReason(invalidReason);  //页面失效原因
                monitorBean.setScene(scene); //加载场景
                monitorBean.setLatest(isLatest);
                monitorBean.setDataSource(dataSource);
                monitorBean.setPageId(StringUtil.getStrNotNull(pageId));
                monitorBean.setThQueryString(StringUtil.getStrNotNull(getArguments().getString("th_query_string")));
                monitorBean.setInstanceId(activityInstanceId);
                if (commonWebView != null && commonWebView.getWebView() != null) {
                    monitorBean.setWebviewType(commonWebView.getWebView().getWebviewType());
                    monitorBean.setWebViewInstant(String.valueOf(commonWebView.getWebView().hashCode()));
                    monitorBean.setWebviewUA(EWSDK.getInstance().getWebViewUA(commonWebView.getWebView()));
                }
                if (!TextUtils.isEmpty(contentType)) {
                    monitorBean.setContentType(contentType);
                }
                //该步骤，证明onLoadResource执行完成，赋值stoploadResources变量
                if (TextUtils.equals("h5_loadEnd", step)) {
                    pageLoadCompleted(realEndTime);
                    //不为空时再赋值
                    if (getCommonWebViewClient() != null && getCommonWebViewClient().getLoadResources() != null && !getCommonWebViewClient().getLoadResources().isEmpty()) {
                        // The list is copied before collection stops, so the bean keeps a snapshot
                        // of the resources loaded until now.
                        ArrayList<String> resList = new ArrayList<>(getCommonWebViewClient().getLoadResources());
                        getCommonWebViewClient().setStoploadResources(true); //onLoadResource停止加载资源判断，不再添加到resList里面
                        LogUtil.i("JsBridgeDebug:  resList " + resList);
                        monitorBean.setStep("webviewLoadRes");
                        monitorBean.setResList(resList);
                        Tracker.getInstance().trackForWebPerformanceMonitor(monitorBean);
                    }
                }
                // The same bean is reused for the step record, with resList reset to null so the
                // resource list is not sent twice.
                monitorBean.setStep(step);
                monitorBean.setResList(null);
                // The gap from app startup to this page's start is set only when the startup time
                // is known and the gap is positive.
                if (EWSDK.getInstance().getAppStartupTime() > 0 && startTime - EWSDK.getInstance().getAppStartupTime() > 0) {
                    monitorBean.setBeforeStartUpGap((startTime - EWSDK.getInstance().getAppStartupTime()));

                }
                // For "loadCancel", loadTime holds how long the page ran before the cancel,
                // measured from startTime.
                if(TextUtils.equals("loadCancel", step) && startTime > 0 && SystemClock.uptimeMillis() - startTime > 0){
                    monitorBean.setLoadTime((SystemClock.uptimeMillis() - startTime));

                }
                if(preRequest){
                    monitorBean.setModuleType("preRequest");
                }else {
                    monitorBean.setModuleType("normal");
                }
                monitorBean.setT0Type(StringUtil.getStrNotNull(sceneType));
                Tracker.getInstance().trackForWebPerformanceMonitor(monitorBean);
            }
        }
    }

    private long verifyEndTime(long endTime) {
        // Example with startTime 1000 and current uptime 3000: endTime 0 or 900 gives 3000,
        // endTime 2500 gives 2500, and endTime 4000 is capped to 3000.
        long realEndTime = endTime == 0 || endTime <= startTime ? SystemClock.uptimeMillis() : endTime;
        return Math.min(SystemClock.uptimeMillis(), realEndTime);
    }

    /**
     * 获取WebView的client实例
     */
    public CommonWebViewClient getCommonWebViewClient() {
        // The cast requires the WebView's client to be a CommonWebViewClient; any other client
        // type throws ClassCastException.
        if (webView != null) {
            return (CommonWebViewClient) webView.getWebViewClient();
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancel, goes to onFailure. Nothing is
        // reported when no callback is set, and super is called in every case.
        if (getActivityResultCallback() != null) {
            if (resultCode == Activity.RESULT_OK) {
                getActivityResultCallback().onSuccess(requestCode, data);
            } else {
                getActivityResultCallback().onFailure(resultCode, requestCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array skips the check loop, so success is reported.
        int length = grantResults.length;
        // On Android M and later, each requested permission name is stored in EwSharePrefUtil
        // under itself, whether or not it was granted.
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                EwSharePrefUtil.putString(permission, permission);
            }
        }
        for (int i = 0; i < length; i++) { //任一权限未授权即回调失败
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if(permissionCallback != null) {
                    LogUtil.i("JsBridgeDebug:  onRequestPermissionsResult " + permissions[i] + "not granted ");
                    permissionCallback.onFailed(requestCode);
                }
                return;
            }
        }
        if(permissionCallback != null)
            permissionCallback.onSucceed(requestCode);
    }

    private void addH5PV() {
        // The PV callback is removed first so no later page event can change lastUrl; a non-empty
        // lastUrl is then reported once.
        if (webViewClient != null) {
            webViewClient.setPvCallback(null);
        }
        if (!TextUtils.isEmpty(lastUrl)) {
            Tracker.getInstance().actPVTrack(lastUrl, getArguments());
        }
    }

    /**
     * Set only when onCreateView found the public package being renamed; the rename listener
     * ignores onFinish otherwise.
     */
    private boolean isPubRenamePaused;
    private PubRenameListener pubRenameListener;

    /**
     * Empty means none; only a non-empty value is written to the monitor beans.
     */
    private String contentType = "";

    private String sceneType;

    /**
     * Reported as the T0 type on every tracked step record.
     */
    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }
}
