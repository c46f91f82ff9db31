/*
 * Adapts the Xiaomi push SDK to the IPushClient interface. initContext routes the SDK's logging to
 * the Android debug log under tag "MI" and stores the context, so it has to run before register
 * and getRegId, which both use that context. register contacts the SDK only when the calling
 * process is the app's main process. Alias binding and unregistering do nothing.
 */
package com.renvara.push.mi;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.renvara.push.core.IPushClient;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MiPush implements IPushClient
{

    //小米App ID
    public static final String MI_AppID = "YOUR_MI_APP_ID";
    //小米App KEY
    public static final String MI_AppKey = "YOUR_MI_APP_KEY";

    private static final String TAG = "MI";


    @Override
    public void initContext(Context context)
    {
        // setTag is ignored, so every SDK message appears under the fixed tag "MI".
        Logger.setLogger(context, new LoggerInterface()
        {

            @Override
            public void setTag(String tag)
            {
                // ignore
            }

            @Override
            public void log(String content, Throwable t)
            {
                Log.d(TAG, content, t);
            }

            @Override
            public void log(String content)
            {
                Log.d(TAG, content);
            }
        });
        mContext = context;
    }

    @Override
    public void register()
    {
        //只在主进程中注册
        if (shouldInit(mContext))
        {
            // register is skipped in secondary processes (services declared with their own
            // process), so the SDK is registered only once per app.
            MiPushClient.registerPush(mContext, MI_AppID, MI_AppKey);
        }


    }

    @Override
    public void bindAlias(String alias)
    {

    }

    @Override
    public void unBindAlias(String alias)
    {
    }

    @Override
    public void unRegister()
    {

    }

    @Override
    public String getRegId()
    {
        // Delegates entirely to the SDK, which may not have an id yet if registration has not
        // completed.
        return MiPushClient.getRegId(mContext);
    }

    private boolean shouldInit(Context mContext)
    {
        // Returns true only when an entry has both this process's pid and the process name from
        // the application info; otherwise it returns false.
        ActivityManager am = ((ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = mContext.getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos)
        {
            if (info.pid == myPid && mainProcessName.equals(info.processName))
            {
                return true;
            }
        }
        return false;
    }


    private Context mContext;

}
