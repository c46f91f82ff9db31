/*
 * Sets up and drives a hybrid web container as a lazily created, process-wide singleton. initSDK
 * copies a builder's HTTP clients, folders, tracker, router, loaders and JS bridge modules into
 * fields and into static EwConfig values, then builds the DataCenter and state objects and loads
 * the bundled asset config. Outside debuggable builds it also checks the cached config and
 * folders, then fetches the online config through Retrofit and RxJava with this instance as the
 * observer. Responses and failures arrive in onNext and onError on the main thread. Those methods
 * retry up to three attempts per round, store and apply the config, and notify the finish
 * listener. initEWSenario and updateResources later rerun the cache check and the fetch on the
 * same shared state.
 */
package cn.DorteMex.ew.arch;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.DorteMex.bridge.jsbridge.JsBridgeConfig;
import cn.DorteMex.bridge.jsbridge.module.EWCommonModule;
import cn.DorteMex.bridge.jsbridge.module.JsModule;
import cn.DorteMex.bridge.preload.HybridDataPreLoader;
import cn.DorteMex.bridge.preload.PreLoadMonitor;
import cn.DorteMex.bridge.preload.WebViewCachePool;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwConfigure;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.ew.EwConfig;
import cn.DorteMex.ew.bean.request.EwConfigRequest;
import cn.DorteMex.ew.cache.AppLocalStorageImpl;
import cn.DorteMex.ew.http.EWRouter;
import cn.DorteMex.ew.http.FileDownloadManager;
import cn.DorteMex.ew.http.ImageLoader;
import cn.DorteMex.ew.http.RetrofitManager;
import cn.DorteMex.ew.manage.DataCenter;
import cn.DorteMex.ew.manage.EWDataState;
import cn.DorteMex.ew.manage.EwSharePrefUtil;
import cn.DorteMex.ew.manage.HybridConfigure;
import cn.DorteMex.ew.manage.WebViewPlusConfigManager;
import cn.DorteMex.ew.track.Tracker;
import cn.DorteMex.ew.track.TrackerUtil;
import cn.DorteMex.ew.util.LogUtil;
import cn.DorteMex.service.EWService;

import com.alibaba.fastjson.JSON;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Implements Observer so that this one instance subscribes to every config request, whether it is
 * the first request or a retry; onSubscribe and onComplete do nothing, so all handling happens in
 * onNext and onError.
 */
public class EWSDK implements Observer<ResponseBody> {

    /**
     * Declared volatile so that the unsynchronized first read in getInstance never sees a partly
     * constructed instance.
     */
    private static volatile EWSDK sInstance;
    /**
     * Supplies ewDir, cacheDir and downLoadWebDir; it stays null until initSDK assigns it, so the
     * folder getters throw before then.
     */
    private FolderManager mFolderManager = null;

    private Context mContext;
    private OkHttpClient mOkhttpClient = null;
    /**
     * Client for downloading H5 resources; when none is given it falls back to the main client, so
     * both fields then refer to one object.
     */
    private OkHttpClient mResClient = null;

    private HybridDataPreLoader mDataPreLoader = null;

    private EWDataState mEWState = null;

    private ImageLoader imageLoader = null;

    private Tracker mTracker = null;

    private EWRouter router = null;

    private long appStartupTime;

    /**
     * Cleared at the start of every requestOnlineConfig and set true only through
     * setResUpdateFinished; updateResources does nothing while it is false.
     */
    private boolean resUpdateFinished;

    /**
     * Set true once the cache config and folder check have run, in non-debug initSDK and in
     * initEWSenario; debuggable builds going only through initSDK leave it false.
     */
    private boolean prepareFinished;

    private OnEwConfigFinishListener onEwConfigFinishListener;

    private EwConfigRequest ewConfigRequest;

    private EWSDK() {
    }

    /**
     * Double-checked locking: the fast path skips the lock once the instance exists, and the
     * second null check inside the lock stops two racing threads from both constructing it.
     */
    public static EWSDK getInstance() {
        if (sInstance != null) {
            return sInstance;
        }
        synchronized (EWSDK.class) {
            if (sInstance == null) {
                sInstance = new EWSDK();
            }
        }
        return sInstance;
    }

    public Tracker getTracker() {
        return mTracker;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public EWRouter getRouter() {
        return router;
    }

    public void setUA(String ua) {
        EwConfig.ua = ua;
    }

    public long getAppStartupTime() {
        return appStartupTime;
    }

    public void setResUpdateFinished(boolean res) {
        resUpdateFinished = res;
    }

    public boolean isResUpdateFinished() {
        return resUpdateFinished;
    }

    public boolean isPrepareFinished() {
        return prepareFinished;
    }

    public void setPrepareFinished(boolean isPrepareFinished) {
        prepareFinished = isPrepareFinished;
    }

    /**
     * Package-private DataCenter; its status decides which config is in effect: 0 selects the
     * asset config and any other value the cache config, with 1 logged as cache.
     */
    DataCenter mEWDataCenter = null;

    /**
     *
     * @param context 上下文
     * @param okhttpClient OkHttp Client 可以传null
     * @param resClient 下载H5资源的OkHttp Client，主要用于下载超时设置
     * @param ewSdkBuilder EWSDK的实例化builder
     * @return
     */
    public EWSDK initSDK(Context context, OkHttpClient okhttpClient,
                         OkHttpClient resClient, EwSdkBuilder ewSdkBuilder) {
        // Every call reassigns all fields, so calling initSDK a second time replaces the clients,
        // listener and state objects rather than merging them.
        mContext = context;
        mOkhttpClient = okhttpClient;
        mResClient = resClient;
        if (mOkhttpClient == null) {
            mOkhttpClient = new OkHttpClient();
        }
        if (mResClient == null) {
            mResClient = mOkhttpClient;
        }

        // These values are static in EwConfig, so they are global to the process and any later
        // initSDK or initEWSenario call overwrites them.
        EwConfig.GATE_WAY = ewSdkBuilder.configGateway;
        EwConfig.URL_GET_EW_CONFIG = ewSdkBuilder.configUrl;
        EwConfig.ua = ewSdkBuilder.ua;
        EwConfig.uaSuffix = ewSdkBuilder.uaSuffix;
        onEwConfigFinishListener = ewSdkBuilder.onEwConfigFinishListener;
        appStartupTime = ewSdkBuilder.appStartupTime;
        // Registers the JS modules before any WebView is created, so bridge calls find their
        // handlers; with no modules given, only EWCommonModule is registered.
        registerDefaultModule(ewSdkBuilder.jsModules, ewSdkBuilder.jsBridgeProtocol);
        mFolderManager = ewSdkBuilder.folderManager;

        EwSharePrefUtil.mSharePreImpl = ewSdkBuilder.sharePreUitlImpIF;
        mTracker = ewSdkBuilder.tracker;

        imageLoader = ewSdkBuilder.imageLoader;

        router = ewSdkBuilder.ewRouter;

        mDataPreLoader = ewSdkBuilder.hybridDataPreLoader;

        ewConfigRequest = ewSdkBuilder.ewConfigRequest;

        mEWDataCenter = new DataCenter(mContext);
        // getEwDir reads mFolderManager, so the folder manager assignment above must come first or
        // this line throws.
        mEWDataCenter.init(getInstance().getEwDir(), "ew_");

        WebViewPlusConfigManager.getInstance().init();
        mEWState = new EWDataState(mEWDataCenter);

        // The bundled asset config is always loaded, debug or not, so a usable config exists even
        // when no cache or online config is available.
        mEWState.loadAssetConfig();
        mEWState.assetConfigWork();

        // Debuggable builds stop after the asset config: they skip the cache check and the online
        // request, and prepareFinished is not set.
        if (!isDebugApp(context)) {
            LogUtil.d("JsBridgeDebug status app 启动时 ew status=" + (mEWDataCenter.getStatus() == 1 ? "cache" : "asset"));
            mEWState.loadCacheConfig();
            LogUtil.d("JsBridgeDebug status 检查缓存配置完成 ew status=" + (mEWDataCenter.getStatus() == 1 ? "cache" : "asset"));
            if (mEWState.checkFolder()) {
                // 本地缓存资源同步检查完毕，生效缓存配置
                TrackerUtil.trackCacheDataCheckResult(true);
            } else {
                TrackerUtil.trackCacheDataCheckResult(false);
            }
            setPrepareFinished(true);
            LogUtil.d("JsBridgeDebug status 检查缓存目录完成 ew status=" + (mEWDataCenter.getStatus() == 1 ? "cache" : "asset"));
            LogUtil.d("JsBridgeDebug status sync checkFolder finish **************************************************************");
            // Starts a fresh retry round; without this reset, failures from an earlier round would
            // use up the three attempts.
            resetConfigCount();
            requestOnlineConfig();
        }

        // A count of 0 still takes the custom branch; only negative values select the pool's
        // default size.
        if (ewSdkBuilder.maxWebViewCount >= 0) {
            // 自定义webview缓存池的最大个数
            WebViewCachePool.init(context, ewSdkBuilder.maxWebViewCount);
        } else {
            // 使用默认的webview缓存池的最大个数
            WebViewCachePool.init(context);
        }

        return this;
    }

    /**
     * 关闭文件大小校验
     *
     * @param closeFileCompareSize
     */
    public void closeFileCompareSize(boolean closeFileCompareSize) {
        this.closeFileCompareSize = closeFileCompareSize;
    }

    public boolean isCloseFileCompareSize() {
        return closeFileCompareSize;
    }

    /**
     * Shared by onNext and onError. It is reset only by resetConfigCount, so the retries posted
     * from those callbacks keep counting within one round.
     */
    private int retryCount = 0;

    private static final int MAX_RETRY_COUNT = 3;

    private boolean closeFileCompareSize = false;

    private void resetConfigCount() {
        retryCount = 0;
    }

    /**
     * 初始化OkHttpClient
     *
     * @param okhttpClient
     * @param resClient
     */
    public void initOkHttp(Context context, OkHttpClient okhttpClient, OkHttpClient resClient) {
        // Applies the same fallback as initSDK: a null main client becomes a new OkHttpClient, and
        // a null resource client reuses the main one.
        mOkhttpClient = okhttpClient;
        mResClient = resClient;
        if (mOkhttpClient == null) {
            mOkhttpClient = new OkHttpClient();
        }
        if (mResClient == null) {
            mResClient = mOkhttpClient;
        }
    }

    public void initEWSenario(String gateway) {
        initEWSenario(gateway, null);
    }

    /**
     * 初始化免升级功能单独调用
     * @param gateway 网关域名
     * @param ewConfigRequest 新接口的请求体配置
     */
    public void initEWSenario(String gateway, EwConfigRequest ewConfigRequest) {
        // Relies on initSDK having run, because it dereferences mEWState and mEWDataCenter, which
        // are created only there.
        EwConfig.GATE_WAY = gateway;

        if (ewConfigRequest != null) {
            LogUtil.d("JsBridgeDebug EWSDK更新EwConfigRequest配置");
            // A null request keeps any body injected earlier, so the one-argument overload does
            // not erase a body supplied by the builder.
            this.ewConfigRequest = ewConfigRequest;
        }

        mEWState.loadCacheConfig();

        // The check result is ignored here, unlike in initSDK and updateResources, where it is
        // reported to TrackerUtil.
        mEWState.checkFolder();
        LogUtil.d("JsBridgeDebug status sync checkFolder finish ew status=" + (mEWDataCenter.getStatus() == 1 ? "cache" : "asset"));
        LogUtil.d("JsBridgeDebug status sync checkFolder finish **************************************************************");

        // Runs after the cache config is loaded and checked; it clears the stored local versions
        // and the stored local config before the new online request starts.
        clearLocalCache();
        FileDownloadManager.getInstance().setSerialDownload(false);
        setPrepareFinished(true);

        resetConfigCount();
        requestOnlineConfig();

    }

    /**
     * 更新离线包
     */
    public void updateResources() {
        // Because requestOnlineConfig clears the flag, a second call made before someone calls
        // setResUpdateFinished(true) only logs a cancel message.
        if (resUpdateFinished) {
            mEWState.loadCacheConfig();
            if (mEWState.checkFolder()) {
                TrackerUtil.trackCacheDataCheckResult(true);
            } else {
                TrackerUtil.trackCacheDataCheckResult(false);
            }
            resetConfigCount();
            requestOnlineConfig();

            LogUtil.d("JsBridgeDebug update start");
        } else {
            LogUtil.d("JsBridgeDebug update cancel, latest update is not finish");
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 清除本地缓存的版本信息
     */
    public void clearLocalCache(){
        mEWDataCenter.clearAllLocalVersion();
        EwSharePrefUtil.clearLocalConfig();
    }

    public OkHttpClient getOkhttpClient() {
        return mOkhttpClient;
    }

    public OkHttpClient getResClient() {
        return mResClient;
    }

    public void jumpTargetUI(Context context, String TargetUrl) {
        router.actRouter(context, TargetUrl);
    }

    public String getEwDir() {
        return mFolderManager.ewDir;
    }

    public String getCacheDir() {
        return mFolderManager.cacheDir;
    }

    public String getDownLoadWebDir() {
        return mFolderManager.downLoadWebDir;
    }

    public WebViewPlusConfigEntity getEWConfig() {
        // Same selection as getEWConfigEntity and preLoadCheck: status 0 gives the asset config,
        // and any other status gives the cache config.
        return mEWDataCenter.getStatus() == 0
                ? WebViewPlusConfigManager.getInstance().getAssetConfig()
                : WebViewPlusConfigManager.getInstance().getCacheConfig();
    }

    public int getEWCurrentStatus() {
        return mEWDataCenter.getStatus();
    }

    public void preLoadCheck(String url, final PreLoadMonitor preLoadMonitor) {
        mEWDataCenter.actPreloadCheck(url, preLoadMonitor,
                mEWDataCenter.getStatus() == 0
                        ? WebViewPlusConfigManager.getInstance().getAssetConfig()
                        : WebViewPlusConfigManager.getInstance().getCacheConfig());
    }

    /**
     * Returns an empty string rather than null when there is no context or the package lookup
     * fails, so callers can concatenate the result directly.
     */
    public synchronized String getVersionName() {
        if (mContext == null) return "";
        PackageManager packageManager = mContext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null ? packageInfo.versionName : "";
    }

    public WebViewPlusConfigEntity getEWConfigEntity() {
        return mEWDataCenter.getStatus() == 0
                ? WebViewPlusConfigManager.getInstance().getAssetConfig()
                : WebViewPlusConfigManager.getInstance().getCacheConfig();
    }

    public boolean isDebugApp(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit of the application flags; any exception while reading
            // them, such as a null context, yields false.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
        }
        return false;
    }

    public boolean isDebugApp() {
        return isDebugApp(mContext);
    }

    public void registerDefaultModule(List<Class<? extends JsModule>> jsModules, String protocol) {
        //如果为空添加默认的JSModule
        List<Class<? extends JsModule>> defaultModuleList = new ArrayList<>();
        if (jsModules != null) {
            defaultModuleList.addAll(jsModules);
        }

        if (jsModules == null || jsModules.isEmpty()) {
            defaultModuleList.add(EWCommonModule.class);
        }

        // Debug mode is always enabled here, whatever the build type is.
        JsBridgeConfig.getSetting().setProtocol(protocol)
                .registerDefaultModule(defaultModuleList)
                .debugMode(true);
    }

    /**
     * 清除H5缓存数据
     */
    public void removeH5LocalData() {
        AppLocalStorageImpl.getInstance().removeAllData();
    }

    /**
     * 设置安卓桥方法的开关
     *
     * @param enable
     */
    public void setJsBridgeAndroidSwitch(boolean enable) {
        EwConfig.jsBridgeAndroidSwitch = enable;
    }

    /**
     * 设置安卓事件监听的开关
     *
     * @param enable
     */
    public void setJsEventAndroidSwitch(boolean enable) {
        EwConfig.jsEventAndroidSwitch = enable;
    }

    /**
     * 设置是否使用线上
     *
     * @param isOnline
     */
    public void setOnlineSwitch(boolean isOnline) {
        EwConfig.online = isOnline;
    }

    public void requestOnlineConfig() {
        // Marks the resource update as in progress, so updateResources rejects overlapping calls
        // until setResUpdateFinished(true) is called.
        resUpdateFinished = false;
        LogUtil.d("JsBridgeDebug status 请求线上配置开始 ew status=" + (mEWDataCenter.getStatus() == 1 ? "cache" : "asset"));

        if (EwConfig.USE_NEW_EW_CONFIG) {
            requestOnlineConfigWithBody();
        } else {
            requestOnlineConfigWithoutBody();
        }
    }

    /**
     * 新方案：POST请求，包含请求体
     */
    private void requestOnlineConfigWithBody() {
        LogUtil.d("JsBridgeDebug EWSDK使用新方案请求EW配置");
        
        // 如果有外部注入的请求体，优先使用外部注入的
        if (ewConfigRequest != null) {
            LogUtil.d("JsBridgeDebug EWSDK使用外部注入的请求体");
            try {
                // Serializes the injected request with fastjson; any exception while building the
                // body or subscribing falls back to the default body, so one request is still
                // attempted.
                String jsonBody = JSON.toJSONString(ewConfigRequest);
                RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), 
                    jsonBody
                );
                
                RetrofitManager.getInstance(EwConfig.GATE_WAY)
                        .create(EWService.class)
                        .postWithBody(EwConfig.URL_GET_EW_CONFIG, requestBody)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(this);

            } catch (Exception e) {
                LogUtil.e("JsBridgeDebug EWSDK使用外部请求体失败: " + e.getMessage());
                // 降级到默认请求体
                useDefaultRequestBody();
            }
        } else {
            LogUtil.d("JsBridgeDebug EWSDK使用默认请求体");
            useDefaultRequestBody();
        }
    }
    
    /**
     * 使用默认请求体
     */
    private void useDefaultRequestBody() {
        // Builds a body with an empty pkgInfo object, the current time in milliseconds and empty
        // strings for the other keys; if a put fails, the body is still sent with the keys added
        // so far.
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("pkgInfo", new JSONObject());
            requestBody.put("timestamp", System.currentTimeMillis());
            requestBody.put("swimlane", "");
            requestBody.put("env", "");
            requestBody.put("namespace", "");
            requestBody.put("appId", "");
        } catch (Exception e) {
            LogUtil.e("JsBridgeDebug EWSDK构建默认请求体失败: " + e.getMessage());
        }

        RequestBody body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), 
            requestBody.toString()
        );

        // Switching to the io scheduler keeps the network call off the main thread, and observeOn
        // moves onNext and onError back to it, so retryCount and the listener are only touched
        // there.
        RetrofitManager.getInstance(EwConfig.GATE_WAY)
                .create(EWService.class)
                .postWithBody(EwConfig.GATE_WAY + EwConfig.URL_GET_EW_CONFIG, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this);
    }

    /**
     * 旧方案：POST请求，不包含请求体
     */
    private void requestOnlineConfigWithoutBody() {
        LogUtil.d("JsBridgeDebug EWSDK使用原有方案请求EW配置");
        
        // Posts to the full gateway plus config path with no body; the response is handled by the
        // same onNext parsing, chosen by USE_NEW_EW_CONFIG.
        RetrofitManager.getInstance(EwConfig.GATE_WAY)
                .create(EWService.class)
                .post(EwConfig.GATE_WAY + EwConfig.URL_GET_EW_CONFIG)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this);
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        try {
            // Reads the whole body into one string; the body can be read only once, and an I/O
            // failure here goes to the catch block's retry path.
            String responseResult = responseBody.string();

            LogUtil.i("JsBridgeDebug EWSDKOnlineConfigRDes=" + responseResult);

            // An empty body counts as a failure. The first two empties retry after 100 ms. The
            // third reports finish with success false and completes the preload.
            if (TextUtils.isEmpty(responseResult)) {
                retryCount++;
                if (retryCount < MAX_RETRY_COUNT) {
                    LogUtil.e("JsBridgeDebug EWSDKreTry get EW Config, reTryCount=" + retryCount);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestOnlineConfig();
                        }
                    }, 100);
                } else {
                    if (onEwConfigFinishListener != null) {
                        onEwConfigFinishListener.onFinish(false, "ewcash", "");
                    }
                    if (mEWDataCenter.getPreloader() != null) {
                        mEWDataCenter.getPreloader().preloadComplete();
                    }
                }
                TrackerUtil.TrackRequestConfig(EwConfig.GATE_WAY + EwConfig.URL_GET_EW_CONFIG,
                        false, "response为空");
                return;
            }

            // 解析响应格式
            if (EwConfig.USE_NEW_EW_CONFIG) {
                parseNewResponseFormat(responseResult);
            } else {
                parseOriginalResponseFormat(responseResult);
            }

        } catch (Exception e) {
            // Covers exceptions from reading the body and from parsing, such as a response that is
            // not JSON in the original format. They count as failures exactly like an empty body:
            // two retries after 100 ms, then a finish report with success false.
            retryCount++;
            if (retryCount < MAX_RETRY_COUNT) {
                LogUtil.e("JsBridgeDebug EWSDKreTry get EW Config, reTryCount=" + retryCount);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestOnlineConfig();
                    }
                }, 100);
            } else {
                TrackerUtil.TrackRequestConfig(
                        EwConfig.GATE_WAY + EwConfig.URL_GET_EW_CONFIG,
                        false, e.getMessage());
                if (onEwConfigFinishListener != null) {
                    onEwConfigFinishListener.onFinish(false, "ewcash", "");
                }

                if (mEWDataCenter.getPreloader() != null) {
                    mEWDataCenter.getPreloader().preloadComplete();
                }
            }
        }
    }
    
    /**
     * Static and bound to the main looper, so delayed retries always start again from the main
     * thread, whichever thread built the SDK.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onError(Throwable e) {
        // Transport errors share the retry counter with onNext. Example: with MAX_RETRY_COUNT 3,
        // the first error makes the count 1 and retries, the second makes it 2 and retries, and
        // the third makes it 3 and gives up.
        retryCount++;
        if (retryCount < MAX_RETRY_COUNT) {
            LogUtil.e("JsBridgeDebug EWSDKreTry get EW Config, reTryCount=" + retryCount);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestOnlineConfig();
                }
            }, 100);
        } else {
            LogUtil.e("JsBridgeDebug EWSDKget EW Config Error, reTryCount=" + retryCount);

            if (onEwConfigFinishListener != null) {
                onEwConfigFinishListener.onFinish(false, "ewcash", "");
            }
            TrackerUtil.TrackRequestConfig(
                    EwConfig.GATE_WAY + EwConfig.URL_GET_EW_CONFIG,
                    false, e.getMessage());

            // Only this final error path falls back to status 0 when the cached data is not valid,
            // so later lookups use the asset config.
            if (!mEWDataCenter.isCacheDataValid()) {
                mEWDataCenter.setStatus(0);
            }

            // Reports the preload as complete even on failure, so a preloader that is waiting is
            // not left blocked.
            if (mEWDataCenter.getPreloader() != null) {
                mEWDataCenter.getPreloader().preloadComplete();
            }
        }
    }

    @Override
    public void onComplete() {
    }

    public String getUaSuffix() {
        // Turns an empty or null suffix into null, so callers test for one value only; getUA below
        // follows the same rule.
        if (!TextUtils.isEmpty(EwConfig.uaSuffix)) {
            return EwConfig.uaSuffix;
        } else {
            return null;
        }
    }

    public String getUA() {
        if (!TextUtils.isEmpty(EwConfig.ua)) {
            return EwConfig.ua;
        } else {
            return null;
        }
    }

    public String getSystemUA() {
        // If the http.agent property is absent, userAgent is null, length() throws inside the try
        // block, and the method returns null.
        String userAgent = System.getProperty("http.agent");
        try {
            StringBuffer sb = new StringBuffer();
            for (int i = 0, length = userAgent.length(); i < length; i++) {
                char c = userAgent.charAt(i);
                if (c <= '\u001f' || c >= '\u007f') {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            userAgent = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAgent;
    }

    public String getWebViewUA(WebView webView) {
        // Returns an empty string for a null WebView or a failing settings call, so the result is
        // never null.
        if (webView == null) return "";
        String userAgent = "";
        try {
            userAgent = webView.getSettings().getUserAgentString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userAgent;
    }

    public void setWebViewUA(WebView webView, String ua) {
        // Has no null check, unlike getWebViewUA; the caller must pass a non-null WebView.
        webView.getSettings().setUserAgentString(ua);
    }

    public HybridDataPreLoader getDataPreLoader() {
        return mDataPreLoader;
    }

    /**
     * @param url        由webview loadUrl的真实有效url
     * @param productMap 源码中的线上产品对象
     * @return 该资源对应的产品
     */
    public EwProduct getProductByOnlineUrl(String url, Map<String, EwProduct> productMap) {
        return mEWDataCenter.getProductByOnlineUrl(url, productMap);
    }

    /**
     * 新方案：解析 EW_CONFIG 格式的响应
     */
    private void parseNewResponseFormat(String responseResult) {
        // When EwConfigure yields an empty config, nothing is stored, tracked or retried, and the
        // listener is not called.
        String onlineConfig = EwConfigure.parseEwConfigureFormat(responseResult);
        if (!TextUtils.isEmpty(onlineConfig)) {
            // Stores the config before parsing it and running the update check, and the listener
            // is told of success only after the check has started.
            EwSharePrefUtil.putString("ewcash", onlineConfig);
            HybridConfigure mWebViewOnlineProfile = mEWDataCenter.parseUpdateJson(onlineConfig);
            mEWDataCenter.actOnlineUpdateCheck(mWebViewOnlineProfile);

            if (onEwConfigFinishListener != null) {
                onEwConfigFinishListener.onFinish(true, "ewcash", onlineConfig);
            }

            TrackerUtil.TrackRequestConfig(
                    EwConfig.GATE_WAY + EwConfig.URL_GET_EW_CONFIG,
                    true, "");
        }
    }

    /**
     * 旧方案：解析原有格式的响应
     */
    private void parseOriginalResponseFormat(String responseResult) throws Exception {
        // The JSONObject constructor throws on text that is not JSON, which sends control to the
        // retry path in onNext; optString gives an empty string for a missing data key, so that
        // case ends silently.
        String dataJsonStr = new JSONObject(responseResult).optString("data");
        if (dataJsonStr != null && !TextUtils.isEmpty(dataJsonStr)) {
            EwSharePrefUtil.putString("ewcash", dataJsonStr);

            if (onEwConfigFinishListener != null) {
                // In this format the listener is called before the config is parsed and the update
                // check runs, the reverse of the order in parseNewResponseFormat.
                onEwConfigFinishListener.onFinish(true, "ewcash", dataJsonStr);
            }

            HybridConfigure mWebViewOnlineProfile = mEWDataCenter.parseUpdateJson(dataJsonStr);
            mEWDataCenter.actOnlineUpdateCheck(mWebViewOnlineProfile);

            TrackerUtil.TrackRequestConfig(
                    EwConfig.GATE_WAY + EwConfig.URL_GET_EW_CONFIG,
                    true, "");
        }
    }
}
