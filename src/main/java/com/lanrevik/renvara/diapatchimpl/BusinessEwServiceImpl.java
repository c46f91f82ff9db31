/*
 * Builds the configuration request for the `EwConfigRequest` client from several sources: the
 * running app's version and package, a fixed build number, the device's Android ID and OS release,
 * an environment name mapped from `Constants.environment`, and a swimlane string stored in
 * preferences. `handleEWIntent` does nothing, and `getForcePublicPackageBusinessList` always
 * answers with an empty set.
 */
package com.lanrevik.renvara.diapatchimpl;

import android.app.Activity;
import android.os.Build;

import cn.DorteMex.ew.bean.request.AppInfo;
import cn.DorteMex.ew.bean.request.DeviceInfo;
import cn.DorteMex.ew.bean.request.EwConfigRequest;

import com.lanrevik.renvara.LesvinAppApplication;
import com.lanrevik.renvara.service.IBusinessEwService;
import com.lanrevik.renvara.utils.Constants;
import com.dortemex.android.lib.dt.core.util.DeviceUtils;
import com.dortemex.android.lib.util.PreferenceUtil;

import java.util.Collections;
import java.util.Set;

public class BusinessEwServiceImpl implements IBusinessEwService {

    @Override
    public EwConfigRequest getEwConfigRequest() {
        AppInfo appInfo = new AppInfo.Builder().setAppVersion(LesvinAppApplication.getApplication().getVersionName())
                .setPackageName(LesvinAppApplication.getContext().getPackageName()).setBuildNumber(String.valueOf(20261030)).build();
        DeviceInfo deviceInfo = new DeviceInfo.Builder().setDeviceId(DeviceUtils.getAndroidId(LesvinAppApplication.getApplication())).setOsVersion(Build.VERSION.RELEASE).build();
        // Stays empty when `Constants.environment` matches none of the four cases, so `setEnv`
        // then receives an empty string. Three values pass through unchanged; only `OFFICIALLY` is
        // renamed, to "prod".
        String ewEnv = "";
        switch (Constants.environment) {
            case WORK:
                ewEnv = "work";
                break;
            case UT:
                ewEnv = "ut";
                break;
            case TUHUTEST:
                ewEnv = "tuhutest";
                break;
            case OFFICIALLY:
                ewEnv = "prod";
                break;
        }
        // Read fresh on every call, so a new value under this preference key shows up in the next
        // request without a restart. It defaults to empty when the key is absent.
        String ewSwimlane = PreferenceUtil.getString(LesvinAppApplication.getApplication(), "key_orion_swim_lane", "");
        // The timestamp is taken at build time, so each call produces a request with its own time.
        EwConfigRequest ewConfigRequest = new EwConfigRequest.Builder().setTimestamp(System.currentTimeMillis())
                //泳道号
                .setSwimlane(ewSwimlane)
                //环境
                .setEnv(ewEnv)
                //appId
                .setAppId("int-android-md-qpl-app")
                //设备信息
                .setDeviceInfo(deviceInfo)
                //app信息
                .setAppInfo(appInfo).build();
        return ewConfigRequest;

    }

    @Override
    public void handleEWIntent(Activity activity, String basePath, int flagZxdz) {

    }

    @Override
    public Set<String> getForcePublicPackageBusinessList() {
        // `Collections.emptySet()` is immutable, so callers must not try to add to the result.
        return Collections.emptySet();
    }
}
