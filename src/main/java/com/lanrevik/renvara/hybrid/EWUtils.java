/*
 * Static helpers that set up and drive an enhanced web view SDK. initEW builds a Tracker, a
 * key-value store adapter, an image preloader, a router and a folder layout from initFolderManger,
 * and hands them all to EWSDK in a single initSDK call. handleEW turns a URL into an Activity
 * launch: an address starting with "http" opens FastEntryActivity, while the app's enhancedWebView
 * scheme opens EWActivity with every query parameter copied into Intent extras. toTraderDetail and
 * toProductDetail build such scheme URLs and send them through handleEW. The remaining helpers
 * create directories, normalise empty strings and open the app-details settings screen.
 */
package com.lanrevik.renvara.hybrid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.DorteMex.bridge.jsbridge.module.EWCommonModule;
import cn.DorteMex.bridge.preload.WebViewPlusConfigEntity;
import cn.DorteMex.bridge.preload.ew.EwProduct;
import cn.DorteMex.ew.EwConfig;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.arch.EwSdkBuilder;
import cn.DorteMex.ew.arch.FolderManager;
import cn.DorteMex.ew.bean.request.EwConfigRequest;
import cn.DorteMex.ew.http.EWRouter;
import cn.DorteMex.ew.http.ImageLoader;
import cn.DorteMex.ew.manage.EwSharePrefUtil;
import cn.DorteMex.ew.track.Tracker;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.R;
import com.lanrevik.renvara.activity_search.FastEntryActivity;
import com.lanrevik.renvara.autotrack.AutoTrackUtil;
import com.lanrevik.renvara.hybrid.api.CommonWebModule;
import com.lanrevik.renvara.hybrid.ew.DataPreLoaderImpl;
import com.lanrevik.renvara.hybrid.ew.OkHttpWrapper;
import com.lanrevik.renvara.roter_serviceimpl.RouterMapping;
import com.lanrevik.renvara.service.IBusinessEwService;
import com.lanrevik.renvara.utils.LogUtils;
import com.lanrevik.renvara.utils.MassageUtils;
import com.tencent.smtt.sdk.WebView;
import com.dortemex.android.lib.dt.crash.CustomLogInfo;
import com.dortemex.android.lib.dt.crash.ThCrash;
import com.dortemex.android.lib.util.PreferenceUtil;
import com.dortemex.android.lib.util.service.THServiceManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EWUtils {
    /**
     * Returns "<app cache dir>/ew", creating it and any missing parents first; the path is
     * returned whether or not mkdirs succeeds.
     */
    public static String getCacheDir(Context context) {
        String dir = context.getCacheDir().getAbsolutePath() + File.separator + "ew";
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * Chooses the screen by URL prefix; url must be non-null because startsWith is called on it
     * directly, and a URL matching neither prefix starts nothing.
     */
    public static void handleEW(Activity activity, String url) {
        if (url.startsWith("http")) {
            Intent intent = new Intent(activity, FastEntryActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);

        } else if (url.startsWith("valralio:///enhancedWebView")) {
            Uri data = Uri.parse(url);
            String bizName = data.getQueryParameter("url");
            String pageType = data.getQueryParameter("pageType");
            if (!TextUtils.isEmpty(bizName)) {
                Intent intent = new Intent(activity, EWActivity.class);
                intent.putExtra("bizName", bizName);
                intent.putExtra("pageType", pageType);
                // Copying every query parameter also re-puts "url" and "pageType" under their own
                // keys, and getQueryParameter returns only the first value of a repeated key.
                Set<String> set = data.getQueryParameterNames();
                for (String key : set) {
                    String value = data.getQueryParameter(key);
                    intent.putExtra(key, value);
                }
                activity.startActivity(intent);
            } else {
                // Without a business name the page can still be opened from a "debugUrl"
                // parameter; when that is empty too, nothing is launched.
                String debugUrl = data.getQueryParameter("debugUrl");
                if (!TextUtils.isEmpty(debugUrl)) {
                    Intent intent = new Intent(activity, EWActivity.class);
                    intent.putExtra("debugUrl", debugUrl);
                    Set<String> set = data.getQueryParameterNames();
                    for (String key : set) {
                        String value = data.getQueryParameter(key);
                        intent.putExtra(key, value);
                    }
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Wraps the id in JSON, e.g. "42" becomes {"traderId":"42"}, URL-encodes it into ewRouterQuery
     * and opens the TraderDetail route through the scheme branch of handleEW. A null id is dropped
     * by JSONObject.put, giving "{}". The one-argument URLEncoder.encode uses the platform default
     * charset.
     */
    public static void toTraderDetail(Activity activity, String traderId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("traderId", traderId);
            handleEW(activity, "valralio:///enhancedWebView?url=qpl&ewRouter=TraderDetail&ewRouterQuery=" + URLEncoder.encode(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as toTraderDetail, but the id goes under "uid" and the route is GoodsDetail.
     */
    public static void toProductDetail(Activity activity, String productId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", productId);
            handleEW(activity, "valralio:///enhancedWebView?url=qpl&ewRouter=GoodsDetail&ewRouterQuery=" + URLEncoder.encode(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks whether a string counts as empty.
     *
     * @param str the string to check
     * @return true if the string is null, empty, blank or "null" (ignoring case)
     */
    public static boolean strIsNull(String str) {
        // TextUtils.isEmpty runs first, so trim is never called on null; "  " and "NULL" both
        // count as empty, but " null " does not, because the "null" comparison uses the untrimmed
        // string.
        return TextUtils.isEmpty(str) || str.trim().equals("") || "null".equalsIgnoreCase(str);
    }

    /**
     * Returns the string, or an empty string when it counts as empty.
     *
     * @param str the string to check
     * @return str, or "" if {@link #strIsNull(String)} is true for it
     */
    public static String getStrNotNull(String str) {
        return strIsNull(str) ? "" : str;
    }

    /**
     * The anonymous adapters below capture application, so every stored value and preference read
     * goes through that context.
     */
    public static void initEW(Application application) {
        // Forwards performance, error, workflow and generic events to AutoTrackUtil.track_click,
        // each callback under its own event name; the page-view and X5 view callbacks do nothing.
        Tracker tracker = new Tracker() {

            @Override
            public void actPVTrack(String pageName, Bundle bundle) {
            }

            @Override
            public void showUpX5WebView(WebView x5WebView, boolean withSurface) {

            }

            @Override
            public void trackForWebPerformanceMonitor(String pageUrl, long duration, String step, WebViewPlusConfigEntity webViewPlusConfigEntity, boolean h5ResIsDefault, String h5Url, String t0Type, List<String> loadResList, String webViewId, String category, String webViewInstant, String webViewUA) {

                // One performance_monitor event is built per call. A null step or pageUrl becomes
                // "" through getStrNotNull, while h5Url, t0Type and webViewInstant are put as
                // given, so a null there leaves its key out.
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("category", "\u52a0\u8f7d\u65f6\u95f4");
                    jsonObject.put("step", getStrNotNull(step));
                    jsonObject.put("duration", duration);
                    jsonObject.put("pageUrl", getStrNotNull(pageUrl));
                    jsonObject.put("h5ResIsDefault", h5ResIsDefault);
                    jsonObject.put("h5Url", h5Url);
                    jsonObject.put("t0_Type", t0Type);
                    jsonObject.put("webViewInstant", webViewInstant);

                    // resList is added only for a non-null, non-empty list.
                    if (null != loadResList && !loadResList.isEmpty()) {
                        JSONArray jsonArray = new JSONArray(loadResList);
                        jsonObject.put("resList", jsonArray);
                    }

                    jsonObject.put("webViewUA", TextUtils.isEmpty(webViewUA) ? "" : webViewUA);

                    // Zip metadata is added only when the config map has an entry keyed by the
                    // config's own H5 URL; a map holding only other URLs adds nothing.
                    if (null != webViewPlusConfigEntity) {
                        Map<String, EwProduct> ewProductMap = webViewPlusConfigEntity.getConfigureMap();
                        if (null != ewProductMap) {
                            String url = webViewPlusConfigEntity.getH5Url();
                            if (ewProductMap.containsKey(url)) {
                                EwProduct ewProduct = ewProductMap.get(url);
                                if (null != ewProduct) {
                                    jsonObject.put("h5ZipRemoteUrl", ewProduct.getUrl());
                                    jsonObject.put("h5ZipLastModified", ewProduct.getZipLastModified());
                                    jsonObject.put("h5ZipMD5", ewProduct.getZipMd5());
                                }
                            }
                        }

                    }
                    AutoTrackUtil.INSTANCE.track_click("performance_monitor", jsonObject);
                    LogUtils.i("JsBridgeDebug step trackForWeb pageUrl\uff1a" + pageUrl + " step\uff1a" + step
                            + " duration\uff1a" + duration +
                            " t0Type " + t0Type + "  " + loadResList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Logs the error and reports it as a jsBridgeError event, with errorMsg stored under
            // the key "errorMessage".
            @Override
            public void actErrorTrack(String reason, String funcName, String funcParam, String errorMsg, String webUrl) {

                LogUtils.i("[App Log][actErrorTrack] reason: " + reason + " funcName:" + funcName + " errorMsg:" + errorMsg);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("reason", reason);
                    jsonObject.put("funcName", funcName);
                    jsonObject.put("funcParam", funcParam);
                    jsonObject.put("errorMessage", errorMsg);
                    jsonObject.put("webUrl", webUrl);
                    AutoTrackUtil.INSTANCE.track_click("jsBridgeError", jsonObject);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Reports an ewWorkFlow event that maps errorCode to "content", h5Url to
            // "h5ZipRemoteUrl" and businessVersion to "businessPackageInfo", and records X5
            // readiness from EwConfig.x5init.
            @Override
            public void actWorkFlowTrack(String step, String result, String errorCode, String errorMessage, double duration,
                                         String h5Url, String loadResList, String category, String publicPackageVersion, String businessVersion) {
                LogUtils.i("[App Log][actWorkFlowTrack] step:" + step + " result:" + result + " duration:" + duration + " content:" + errorCode);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("step", step);
                    jsonObject.put("result", result);
                    jsonObject.put("content", errorCode);
                    jsonObject.put("errorMessage", errorMessage);
                    jsonObject.put("duration", duration);
                    jsonObject.put("h5ZipRemoteUrl", h5Url);
                    jsonObject.put("loadResList", loadResList);
                    jsonObject.put("x5IsReady", EwConfig.x5init);
                    jsonObject.put("category", category);
                    jsonObject.put("publicPackageVersion", publicPackageVersion);
                    jsonObject.put("businessPackageInfo", businessVersion);

                    AutoTrackUtil.INSTANCE.track_click("ewWorkFlow", jsonObject);
                    LogUtils.i("JsBridgeDebug trackewWorkFlow\uff1a" + jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A separate try block, so a failure while building the workflow event does not
                // stop the crash report. When result equals the fixed failure string, the workflow
                // event text and a load summary go to ThCrash as an ew_load_resource exception;
                // e.g. errorCode "E1" and errorMessage "timeout" give loadErrorInfo "E1,timeout".
                try {
                    if (TextUtils.equals("\u5931\u8d25", result)) {
                        JSONObject jsonObjectLoad = new JSONObject();
                        jsonObjectLoad.put("loadResUrl", h5Url);
                        jsonObjectLoad.put("loadErrorInfo", errorCode + "," + errorMessage);
                        jsonObjectLoad.put("loadStep", step);
                        jsonObjectLoad.put("loadResVersion", businessVersion);
                        ThCrash.reportException(new CustomLogInfo("ew_load_resource", jsonObject.toString(), jsonObjectLoad));
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }

            }

            @Override
            public float getMonitorRate() {
                return 0;
            }

            @Override
            public void track(String ew_wait_update, JSONObject transform) {
                // Gson is used here only to serialise the payload for the log line; the event is
                // forwarded unchanged.
                LogUtils.i("[App Log][track]ew_wait_update:" + ew_wait_update + " data:" + new Gson().toJson(transform));
                AutoTrackUtil.INSTANCE.track_click(ew_wait_update, transform);
            }

            @Override
            public String getDeviceId() {
                return null;
            }
        };


        // Adapter the SDK uses for its own key-value storage: strings and longs go to the "ew"
        // store through MassageUtils, with longs saved as decimal text, while ints go through
        // PreferenceUtil.
        EwSharePrefUtil.SharePreUitlImpIF sharePreUitlImpIF = new EwSharePrefUtil.SharePreUitlImpIF() {
            @Override
            public void putString(String key, String value) {
                MassageUtils.saveToSP(application, "ew", key, value);
            }

            @Override
            public String getString(String key) {
                return MassageUtils.getFromSP(application, "ew", key);
            }

            @Override
            public void putLong(String key, long value) {
                MassageUtils.saveToSP(application, "ew", key, String.valueOf(value));
            }

            @Override
            public long getLong(String key) {
                // Reads the decimal text that putLong wrote; e.g. a stored "1500" returns 1500L.
                String value = MassageUtils.getFromSP(application, "ew", key);
                long valueLong = 0L;
                try {
                    valueLong = Long.parseLong(value);
                } catch (Exception e) {
                    // missing or malformed value falls back to 0
                }
                return valueLong;
            }

            @Override
            public void putInt(String key, int value) {
                PreferenceUtil.setInt(application.getApplicationContext(), key, value);
            }

            @Override
            public int getInt(String key) {
                // A key with no stored int reads as 0.
                return PreferenceUtil.getInstance(application.getApplicationContext()).getInt(key, 0);
            }

            @Override
            public void remove(String key) {

            }
        };

        // Preloads each URL into Glide's cache through the application context, so no view or
        // Activity lifecycle is tied to the request; imageUrls must be non-null.
        ImageLoader imageLoader = new ImageLoader() {
            @Override
            public void loadImages(List<String> imageUrls) {
                for (String url : imageUrls) {
                    Glide.with(LesvinAppApplication.getContext()).load(url).preload();
                }
            }
        };


        EWRouter ewRouter = new EWRouter() {
            @Override
            public void actRouter(Context context, String specUrl) {
                // Every route spec URL from the SDK is delegated to RouterMapping with the
                // caller's context.
                RouterMapping.start(context, specUrl);
            }
        };

        // Raw list of module classes that pages reach through the "THBridge" protocol configured
        // below.
        List jsModules = new ArrayList<>();
        jsModules.add(CommonWebModule.class);
        jsModules.add(EWCommonModule.class);

        IBusinessEwService ewService = THServiceManager.get(IBusinessEwService.class);
        // When no IBusinessEwService is registered, the builder receives a null config request.
        EwConfigRequest ewConfigRequest = ewService != null ? ewService.getEwConfigRequest() : null;

        // initFolderManger runs here, so all web directories are created during SDK setup. With
        // USE_NEW_EW_CONFIG set, the config URL is the gateway string resource followed by the
        // path resource; otherwise it is a fixed relative path.
        EwSdkBuilder builder = new EwSdkBuilder.Builder()
                .setTracker(tracker)
                .setFolderManager(initFolderManger(application))
                .setSharePreUitlImpIF(sharePreUitlImpIF)
                .setImageLoader(imageLoader)
                .setEwRouter(ewRouter)
                .setHybridDataPreLoader(new DataPreLoaderImpl())
                .setConfigGateway("https://config-gateway.example/")
                .setConfigUrl(EwConfig.USE_NEW_EW_CONFIG ? application.getString(R.string.ew_config_gateway) + application.getString(R.string.ew_config_url) : "qpl-wh-wholesale/app/getEwConfig")
                .setEwConfigRequest(ewConfigRequest)

                .setJsBridgeProtocol("THBridge")
                .setJsModules(jsModules)
                .setUA(" QPL/ANDROID-6.41")
                .builder();

        // The same OkHttpWrapper singleton fills both network-client parameters.
        EWSDK.getInstance().initSDK(application, OkHttpWrapper.getInstance(), OkHttpWrapper.getInstance(), builder);
    }

    /**
     * All directories sit under the app's internal files dir, each path ends with a separator,
     * e.g. "<files>/download/", and each is created before the FolderManager is built. The
     * download directory is passed as both the download dir and the download web dir.
     */
    public static FolderManager initFolderManger(Application application) {
        String cacheDir = application.getFilesDir().getAbsolutePath();
        String ewDir = application.getFilesDir().getAbsolutePath() + "/www" + File.separator;
        makeFileDir(ewDir);
        String downloadDir = cacheDir + File.separator + "download" + File.separator;
        makeFileDir(downloadDir);
        String assetsDir = cacheDir + File.separator + "astweb" + File.separator;
        makeFileDir(assetsDir);
        String popupWebDir = cacheDir + File.separator + "popupWeb" + File.separator;
        makeFileDir(popupWebDir);
        String web = cacheDir + File.separator + "web" + File.separator;
        makeFileDir(web);
        String rnDir = application.getFilesDir().getAbsolutePath() + "/rn" + File.separator;
        makeFileDir(rnDir);

        return new FolderManager.Builder()
                .setCacheDir(cacheDir)
                .setEwDir(ewDir)
                .setDownLoadDir(downloadDir)
                .setAssetsWebDir(assetsDir)
                .setDownLoadWebDir(downloadDir)
                .setPopupGameWebDir(popupWebDir)
                .setWebDir(web)
                .setRnDir(rnDir)
                .builder();
    }

    /**
     * Creates the directory with any missing parents; an existing path is left as it is.
     */
    public static void makeFileDir(String directory) {
        File dest = new File(directory);
        if (!dest.exists()) {
            dest.mkdirs();
        }
    }

    /**
     * Builds a "package:<app id>" URI from the Activity's package name and opens the system
     * details screen for it.
     */
    public static void goSetting(Activity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
