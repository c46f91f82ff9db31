/*
 * Huawei push backend. register fetches a token from the HMS instance service on a new thread and
 * caches it in QplCache, and getRegId reads that cache. unRegister deletes the token, blanks the
 * cache and turns push off, also on a new thread; alias calls do nothing.
 */
package com.renvara.push.huawei;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.renvara.push.cache.QplCache;
import com.renvara.push.core.IPushClient;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;

/**
 * 华为推送
 */
public class HuaweiPush implements IPushClient {

    private Context context;
    private static final String SCOPE = "HCM";

    public static final String HMS_APP_ID = "YOUR_HMS_APP_ID";

    @Override
    public void initContext(Context context) {
        // Rejects any context that is not the Application, then keeps the application context for
        // the background threads.
        if (!(context instanceof Application)) {
            throw new IllegalArgumentException("must init in Application");
        }
        this.context = context.getApplicationContext();
    }

    @Override
    public void register() {
        new Thread(() -> {
            try {
                String token = HmsInstanceId.getInstance(context).getToken(HMS_APP_ID, SCOPE);
                // A null or empty token leaves any earlier cached token in place.
                if (!TextUtils.isEmpty(token)) {
                    QplCache.putToken(context, token);
                }
            } catch (ApiException e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public void unRegister() {
        // With no cached token there is nothing to delete, so no thread is started.
        if (TextUtils.isEmpty(QplCache.getToken(context))) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    HmsInstanceId.getInstance(context).deleteToken(HMS_APP_ID, SCOPE);
                    // An empty string, not removal, marks the token cleared; turnOffPush still
                    // runs if deleteToken threw.
                    QplCache.putToken(context, "");
                } catch (ApiException e) {
                    e.printStackTrace();
                }
                // 关闭推送
                HmsMessaging.getInstance(context).turnOffPush();
            }
        }.start();
    }

    @Override
    public void bindAlias(String alias) {
    }

    @Override
    public void unBindAlias(String alias) {
    }

    @Override
    public String getRegId() {
        return QplCache.getToken(context);
    }
}
