/*
 * Starts the SDK singleton for tests with hooks that record instead of acting: tracked events and
 * routed URLs are appended to the static events list, image loading and page-view tracking do
 * nothing, and both preload callbacks return empty JSON. The cache, ew and download folders all
 * sit under the app's files directory, and the key-value store is a private SharedPreferences
 * file. Tests call init in their setup before using any web view; a null module list selects
 * defaultModules.
 */
package cn.DorteMex;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.DorteMex.bridge.container.lifecycle.THWebview;
import cn.DorteMex.bridge.jsbridge.module.EWCommonModule;
import cn.DorteMex.bridge.jsbridge.module.JsModule;
import cn.DorteMex.bridge.preload.HybridDataPreLoader;
import cn.DorteMex.ew.arch.EWSDK;
import cn.DorteMex.ew.arch.EwSdkBuilder;
import cn.DorteMex.ew.arch.FolderManager;
import cn.DorteMex.ew.bean.request.EwConfigRequest;
import cn.DorteMex.ew.http.EWRouter;
import cn.DorteMex.ew.http.ImageLoader;
import cn.DorteMex.ew.manage.EwSharePrefUtil;
import cn.DorteMex.ew.track.Tracker;

import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Starts the EW SDK the way the app's EWUtils.initEW does (same protocol, modules order, gateway and config path). */
public final class EwTestApp {
    /**
     * Appended to by the tracker as "name json" and by the router as "route url"; it is static, so
     * entries from every init in the same process collect here.
     */
    public static final List<String> events = new ArrayList<>();

    private EwTestApp() {
    }

    public static void init(Application app, List<Class<? extends JsModule>> modules) {
        // Backs the SDK's key-value store; every put uses commit, which writes synchronously, so a
        // read right after a write sees the value.
        SharedPreferences sp = app.getSharedPreferences("ew_test", Context.MODE_PRIVATE);
        String files = app.getFilesDir().getAbsolutePath();
        FolderManager folders = new FolderManager.Builder().setCacheDir(files).setEwDir(files + "/www/")
                .setDownLoadWebDir(files + "/download/").builder();
        // mkdirs returning false for folders that already exist is ignored, so calling init again
        // in another test works.
        new File(files + "/www/").mkdirs();
        new File(files + "/download/").mkdirs();
        // The protocol name THBridge set below is the prefix the bridge tests put on prompt
        // messages, and the global the answers call back into.
        EwSdkBuilder builder = new EwSdkBuilder.Builder()
                .setTracker(new Tracker() {
                    @Override
                    public float getMonitorRate() {
                        return 1;
                    }

                    @Override
                    public String getDeviceId() {
                        return "test-device";
                    }

                    @Override
                    public void track(String eventName, JSONObject jsonObject) {
                        events.add(eventName + " " + jsonObject);
                    }

                    @Override
                    public void actPVTrack(String pageUrl, Bundle bundle) {
                    }

                    @Override
                    public void showUpX5WebView(WebView webView, boolean isShowUpX5WebView) {
                    }
                })
                .setFolderManager(folders)
                .setSharePreUitlImpIF(new EwSharePrefUtil.SharePreUitlImpIF() {
                    public void putString(String key, String value) { sp.edit().putString(key, value).commit(); }
                    // Missing keys read as an empty string, and missing ints and longs as -1.
                    public String getString(String key) { return sp.getString(key, ""); }
                    public void putInt(String key, int value) { sp.edit().putInt(key, value).commit(); }
                    public int getInt(String key) { return sp.getInt(key, -1); }
                    public long getLong(String key) { return sp.getLong(key, -1); }
                    public void putLong(String key, long value) { sp.edit().putLong(key, value).commit(); }
                    public void remove(String key) { sp.edit().remove(key).commit(); }
                })
                .setImageLoader(new ImageLoader() {
                    @Override
                    public void loadImages(List<String> imageUrls) {
                    }
                })
                .setEwRouter(new EWRouter() {
                    @Override
                    public void actRouter(Context context, String url) {
                        events.add("route " + url);
                    }
                })
                .setHybridDataPreLoader(new HybridDataPreLoader() {
                    @Override
                    public JSONObject getBizData(Context context, String params, long pageStartTime, THWebview pageId) {
                        return new JSONObject();
                    }

                    @Override
                    public JSONObject getEnvData(Context context, String params, String h5Url, THWebview pageId) {
                        return new JSONObject();
                    }
                })
                .setConfigGateway("https://config-gateway.example/")
                .setConfigUrl("ew-config-gateway/app/getEwConfig")
                .setEwConfigRequest(new EwConfigRequest.Builder().setAppId("int-android-md-qpl-app").build())
                .setJsBridgeProtocol("THBridge")
                .setUA(" QPL/ANDROID-6.41")
                .setJsModules(modules == null ? defaultModules() : modules)
                .builder();
        EWSDK.getInstance().initSDK(app, null, null, builder);
    }

    /**
     * Builds a new mutable list on each call, holding EWCommonModule only.
     */
    static List<Class<? extends JsModule>> defaultModules() {
        List<Class<? extends JsModule>> modules = new ArrayList<>();
        modules.add(EWCommonModule.class);
        return modules;
    }
}
