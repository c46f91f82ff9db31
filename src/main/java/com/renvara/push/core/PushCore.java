/*
 * Picks one push backend from the device maker at init and forwards calls to it through static
 * state, so init must run before register or getRegId. When no maker matches, the client stays
 * null, register does nothing, getRegId returns an empty string and deviceType stays 0.
 */
package com.renvara.push.core;

import android.app.Application;

import com.renvara.push.huawei.HuaweiPush;
import com.renvara.push.mi.MiPush;
import com.renvara.push.oppo.OppoPush;

import org.json.JSONObject;

public class PushCore {

    private static IPushClient mPushClient;
    private static int deviceType;

    public static void init(Application application) {
        if (RomUtils.isHuawei()) {
            mPushClient = new HuaweiPush();
            deviceType = 1;
        } else if (RomUtils.isXiaomi()) {
            mPushClient = new MiPush();
            deviceType = 3;
        } else if (RomUtils.isOppo()) {
            mPushClient = new OppoPush();
            deviceType = 2;
        }
        if (mPushClient != null) {
            mPushClient.initContext(application);
        }
    }

    public static void register() {
        if (mPushClient != null) {
            mPushClient.register();
        }
    }

    public static String getRegId() {
        if (mPushClient != null) {
            return mPushClient.getRegId();
        }
        return "";
    }

    public static int getDeviceType() {
        return deviceType;
    }

    /**
     * Adds the registration id, a fixed channel and the device type to a request body; JSON errors
     * are swallowed, keeping any fields already put.
     */
    public static void addPushParams(JSONObject params) {
        try {
            params.put("appuuId",getRegId());
            params.put("channel","1");
            //1是华为 2是oppo 3是xiaomi
            int appType = getDeviceType();
            params.put("appType",appType);
        }catch (Exception e) {

        }
    }
}
